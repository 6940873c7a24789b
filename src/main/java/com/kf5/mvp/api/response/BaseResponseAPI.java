/*
 * Parameterless failure callback that several view interfaces in this package extend.
 */
package com.kf5.mvp.api.response;

/**
 * 用于网络请求错误回调，所有继承此interface的实现对象，都需要有网络加载失败的展示。
 * 内部只有onLoadError方法回调，在获取数据的过程中若发生错误则需要回调此方法。
 */
public interface BaseResponseAPI {
    void onLoadError();
}
