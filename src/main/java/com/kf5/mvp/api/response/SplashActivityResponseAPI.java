/*
 * Two parameterless outcome callbacks, one for success and one for failure.
 */
package com.kf5.mvp.api.response;

public interface SplashActivityResponseAPI {
    void onSuccess();
    void onFailure();
}
