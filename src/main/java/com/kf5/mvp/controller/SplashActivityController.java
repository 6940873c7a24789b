/*
 * Requests user settings for the splash screen and reports either the raw reply or a bare failure
 * to a SplashActivityLoadDataListener. The controller is its own subscriber listener, so a success
 * arrives in onNext and a failure arrives in onError.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListenerWithOutToast;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.SplashActivityRequestAPI;
import com.kf5.mvp.controller.api.SplashActivityLoadDataListener;

public class SplashActivityController extends BaseController implements SplashActivityRequestAPI, SubscriberOnNextListenerWithOutToast<String> {

    private SplashActivityLoadDataListener onLoadDataListener;

    public SplashActivityController(Context context, SplashActivityLoadDataListener onLoadDataListener) {
        super(context);
        this.onLoadDataListener = onLoadDataListener;
    }

    /**
     * 获取用户配置，请求失败时不提示
     */
    @Override
    public void getUserSettings() {
        HttpAPI.getInstance(context).getUserSettings(new HttpSubscriber(context, this, HttpSubscriber.HttpRequestType.requestTypeWithNone()), context);
    }

    @Override
    public void onNext(String response, boolean isCache) {
        if (null != onLoadDataListener) {
            onLoadDataListener.onLoadResult(response, isCache);
        }
    }

    @Override
    public void onError(String e) {
        // The error text is discarded, so the listener only learns that the request failed. When
        // no listener was given, nothing happens.
        if (onLoadDataListener != null) {
            onLoadDataListener.onLoadError();
        }
    }
}
