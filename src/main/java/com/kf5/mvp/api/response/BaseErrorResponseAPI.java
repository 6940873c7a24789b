/*
 * Single error callback carrying a numeric status code and a string error code.
 */
package com.kf5.mvp.api.response;

/**
 * 用于网络请求错误回调，所有继承此interface的实现对象，都需要有空数据的展示。
 * 内部有onError方法回调，在请求数据的过程中若发生错误则需要回调此方法。
 */
public interface BaseErrorResponseAPI {
    void onError(int statusCode, String errorCode);
}
