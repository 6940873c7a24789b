/*
 * Profile callbacks: fetching and updating user info report a status, error code and message,
 * while the head-image upload returns a status and the local File that was sent.
 */
package com.kf5.mvp.api.response;

import java.io.File;

public interface InfoFragmentResponseAPI extends BaseResponseAPI {
    void onLoadUserInfoData(int statusCode, String errorCode, String errorMsg);
    void onLoadUpdateUserInfoData(int statusCode, String errorCode, String errorMsg);
    void onLoadUploadHeadImgData(int statusCode, File file);
}
