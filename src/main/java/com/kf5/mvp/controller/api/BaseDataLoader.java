/*
 * A base listener that leaves onLoadCommonResult to its subclasses and turns any load error into a
 * fixed error report on a BaseErrorResponseAPI.
 */
package com.kf5.mvp.controller.api;

import com.kf5.mvp.api.response.BaseErrorResponseAPI;

public abstract class BaseDataLoader<T> implements CommonLoadDataListener<T> {
    private final BaseErrorResponseAPI responseAPI;
    public BaseDataLoader(BaseErrorResponseAPI responseAPI) {
        this.responseAPI = responseAPI;
    }

    @Override
    public void onLoadError(String e) {
        if (responseAPI != null) {
            responseAPI.onError(-12345, "请求失败");
        }
    }
}
