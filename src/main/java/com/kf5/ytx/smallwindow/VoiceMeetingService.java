/*
 * Single shared holder for the current call's details, created eagerly when the class loads. Its
 * fields are public and set directly by callers, and they keep their last values until
 * overwritten.
 */
package com.kf5.ytx.smallwindow;

import com.yuntongxun.ecsdk.ECVoIPCallManager;

/**
 * Holds the details of the call being placed: who is called, the call type and whether it is an
 * outgoing or a callback call. One instance for the app.
 */
public class VoiceMeetingService {

    /**
     * Created once at class load, so getInstance always returns the same object.
     */
    private static final VoiceMeetingService INSTANCE = new VoiceMeetingService();

    public String nickname;
    public String contactId;
    public ECVoIPCallManager.CallType callType;
    public boolean outgoingCall;
    public boolean callbackCall;

    private VoiceMeetingService() {
    }

    public static VoiceMeetingService getInstance() {
        return INSTANCE;
    }
}
