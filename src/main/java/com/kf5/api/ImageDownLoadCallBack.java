/*
 * Reports a finished image download by passing its local file path.
 */
package com.kf5.api;

public interface ImageDownLoadCallBack {
    void onImageDownLoadFinish(String localPath);
}
