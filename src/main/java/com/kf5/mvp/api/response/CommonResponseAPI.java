/*
 * Package-private generic result callback; VoiceCallDetailResponseAPI is the public subtype that
 * exposes it.
 */
package com.kf5.mvp.api.response;

/**
 * 用于所有的网络数据请求之后的回调
 * 回调信息包括statusCode，errorCode和实际数据的对象
 */
interface CommonResponseAPI<T> {
    void onLoadResult(int statusCode, String errorCode, T data);
}
