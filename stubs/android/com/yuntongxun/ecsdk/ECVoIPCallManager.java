/*
 * Plain stand-in for the VoIP device SDK: holds only the members the app calls.
 */
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Places and ends calls. There is no network: an outgoing call moves by itself through
 * proceeding, alerting and answered on the main looper, and ends with released when it is hung
 * up or rejected. An incoming call ({@link ECDevice#receiveCall(String)}) waits to be accepted or
 * rejected. One call at a time.
 */
public class ECVoIPCallManager {

    public enum CallType {
        /** Call to a phone number. */
        DIRECT,
        VOICE,
        VIDEO
    }

    public enum ECCallState {
        ECCALL_PROCEEDING,
        ECCALL_ALERTING,
        ECCALL_ANSWERED,
        ECCALL_FAILED,
        ECCALL_RELEASED
    }

    /**
     * A call event: which call, its new state and, for a failure, the reason code.
     */
    public static class VoIPCall {
        public String callId;
        public ECCallState callState;
        public int reason;
    }

    /**
     * Both ends of a callback call, where the server dials both parties.
     */
    public static class CallBackEntity {
        public String caller;
        public String callerSerNum;
        public String called;
        public String calledSerNum;
    }

    public interface OnMakeCallBackListener {
        void onMakeCallback(ECError error, String callId, String data);
    }

    public interface OnVoIPListener {
        void onDtmfReceived(String callId, char dtmf);

        void onCallEvents(VoIPCall voipCall);

        void onSwitchCallMediaTypeRequest(String callId, CallType callType);

        void onSwitchCallMediaTypeResponse(String callId, CallType callType);

        void onMediaDestinationChanged(VoipMediaChangedInfo info);

        void onVideoRatioChanged(VideoRatio videoRatio);
    }

    /** Failure reason when a call is placed before the login has succeeded. */
    private static final int REASON_NOT_CONNECTED = 175700;

    /** Times after makeCall at which the call reaches each state, in ms. */
    private static final long PROCEEDING_DELAY = 300;
    private static final long ALERTING_DELAY = 1000;
    private static final long ANSWERED_DELAY = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVoIPListener listener;
    private int callCount;
    /** The call in progress, or null. */
    private String currentCallId;
    private boolean answered;

    ECVoIPCallManager() {
    }

    public void setOnVoIPCallListener(OnVoIPListener listener) {
        this.listener = listener;
    }

    /**
     * Starts an outgoing call and returns its id, or null for an empty number or while another
     * call is in progress.
     */
    public String makeCall(CallType callType, String called) {
        if (TextUtils.isEmpty(called) || currentCallId != null) {
            return null;
        }
        String callId = newCallId();
        if (!ECDevice.isLoggedIn()) {
            notifyCall(callId, ECCallState.ECCALL_FAILED, REASON_NOT_CONNECTED, PROCEEDING_DELAY);
            return callId;
        }
        currentCallId = callId;
        answered = false;
        notifyCall(callId, ECCallState.ECCALL_PROCEEDING, 0, PROCEEDING_DELAY);
        notifyCall(callId, ECCallState.ECCALL_ALERTING, 0, ALERTING_DELAY);
        notifyCall(callId, ECCallState.ECCALL_ANSWERED, 0, ANSWERED_DELAY);
        return callId;
    }

    /**
     * Asks for a callback call. The answer (code 200 on success) comes on the main looper.
     */
    public void makeCallBack(CallBackEntity entity, final OnMakeCallBackListener listener) {
        final String callId = newCallId();
        final ECError error = ECDevice.isLoggedIn()
                ? new ECError(200, "callback requested")
                : new ECError(REASON_NOT_CONNECTED, "not logged in");
        handler.postDelayed(() -> listener.onMakeCallback(error, callId, null), PROCEEDING_DELAY);
    }

    /**
     * Takes an incoming call as the current one; null while another call is in progress.
     */
    String incoming() {
        if (currentCallId != null) {
            return null;
        }
        currentCallId = newCallId();
        answered = false;
        return currentCallId;
    }

    /**
     * Answers the current call at once if it is not answered yet.
     */
    public void acceptCall(String callId) {
        if (callId == null || !callId.equals(currentCallId) || answered) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        notifyCall(callId, ECCallState.ECCALL_ANSWERED, 0, 0);
    }

    /**
     * Hangs up the current call; released follows.
     */
    public void releaseCall(String callId) {
        endCall(callId);
    }

    /**
     * Rejects the current call with a reason for the other party; released follows here.
     */
    public void rejectCall(String callId, int reason) {
        endCall(callId);
    }

    private void endCall(String callId) {
        if (callId == null || !callId.equals(currentCallId)) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        currentCallId = null;
        notifyCall(callId, ECCallState.ECCALL_RELEASED, 0, 0);
    }

    /**
     * Drops the call in progress and its pending events without telling anyone.
     */
    void clear() {
        handler.removeCallbacksAndMessages(null);
        currentCallId = null;
    }

    private String newCallId() {
        return "call-" + System.currentTimeMillis() + "-" + (++callCount);
    }

    private void notifyCall(String callId, ECCallState state, int reason, long delay) {
        handler.postDelayed(() -> {
            if (state == ECCallState.ECCALL_ANSWERED) {
                answered = true;
            }
            if (listener != null) {
                VoIPCall call = new VoIPCall();
                call.callId = callId;
                call.callState = state;
                call.reason = reason;
                listener.onCallEvents(call);
            }
        }, delay);
    }
}
