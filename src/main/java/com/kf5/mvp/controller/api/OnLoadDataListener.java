/*
 * Receives a raw string reply and whether that reply came from the cache.
 */
package com.kf5.mvp.controller.api;

public interface OnLoadDataListener {
    void onLoadResult(String response, boolean isCache);
}
