/*
 * Reports a finished voice download by passing its local file path.
 */
package com.kf5.api;

public interface VoiceDownLoadCallBack {

    void onVoiceDownLoadFinish(String voicePath);
}
