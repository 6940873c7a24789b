/*
 * User info load and update replies arrive as raw strings. A head image update arrives as a path
 * plus a File.
 */
package com.kf5.mvp.controller.api;

import java.io.File;

public interface OnLoadInfoFragmentDataListener {

    void onLoadUserInfo(String response);

    void onLoadUpdateUserInfo(String response);

    void onLoadUpdateHeadImgData(String path, File file);

    void onLoadError();
}
