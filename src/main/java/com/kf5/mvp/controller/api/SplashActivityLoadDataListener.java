/*
 * Adds an error signal with no message to OnLoadDataListener for the splash request.
 */
package com.kf5.mvp.controller.api;

public interface SplashActivityLoadDataListener extends OnLoadDataListener{
    public void onLoadError();
}
