/*
 * Receives a voice call detail reply as a raw string, without a cache flag.
 */
package com.kf5.mvp.controller.api;

public interface OnLoadVoiceCallDetailListener {
    void onLoadResult(String response);
}
