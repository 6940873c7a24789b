/*
 * Login outcome reported as a numeric status and a string error code only.
 */
package com.kf5.mvp.api.response;

public interface LoginActivityResponseAPI {
    void onLoadResult(int statusCode, String errorCode);
}
