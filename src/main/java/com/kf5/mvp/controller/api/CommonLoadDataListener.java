/*
 * Receives raw replies tagged with the request kind T that produced them, or an error text.
 */
package com.kf5.mvp.controller.api;

public interface CommonLoadDataListener<T> {

    void onLoadCommonResult(T requestType, String response, boolean isCache);

    void onLoadError(String e);
}
