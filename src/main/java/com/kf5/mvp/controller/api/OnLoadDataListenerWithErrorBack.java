/*
 * Adds an error signal with no message to OnLoadDataListener's result callback.
 */
package com.kf5.mvp.controller.api;

public interface OnLoadDataListenerWithErrorBack extends OnLoadDataListener {
    void onLoadError();
}
