/*
 * Plain stand-in for the VoIP device SDK: holds only the members the app calls.
 */
package com.yuntongxun.ecsdk;

/**
 * Call settings. Mute and loudspeaker keep their state until changed; nothing is played or
 * routed, since the stand-in carries no audio.
 */
public class ECVoIPSetupManager {

    private boolean mute;
    private boolean loudSpeaker;
    /** Ring played while an outgoing call waits, when enabled. Kept only. */
    private boolean outGoingRingEnabled;
    private String outGoingRingUrl;
    /** Caller info sent with outgoing calls. Kept only. */
    private VoIPCallUserInfo userInfo;

    ECVoIPSetupManager() {
    }

    public void setOutGoingRingUrl(boolean enabled, String url) {
        outGoingRingEnabled = enabled;
        outGoingRingUrl = url;
    }

    public boolean getMuteStatus() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean getLoudSpeakerStatus() {
        return loudSpeaker;
    }

    public void enableLoudSpeaker(boolean enable) {
        loudSpeaker = enable;
    }

    public void setVoIPCallUserInfo(VoIPCallUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
