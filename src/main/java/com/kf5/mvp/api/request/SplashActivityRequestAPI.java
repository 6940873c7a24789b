/*
 * Contract for one parameterless request that loads the user's settings.
 */
package com.kf5.mvp.api.request;

public interface SplashActivityRequestAPI {
    void getUserSettings();
}
