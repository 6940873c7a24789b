/*
 * Sends the login request with the caller's parameters and is itself the response callback,
 * forwarding the raw result string and cache flag to a nullable listener.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.LoginActivityRequestAPI;
import com.kf5.mvp.controller.api.OnLoadDataListener;

import java.util.Map;

public class LoginActivityController extends BaseController implements LoginActivityRequestAPI, SubscriberOnNextListener<String> {
    private OnLoadDataListener onLoadDataListener;
    public LoginActivityController(Context context, OnLoadDataListener onLoadDataListener) {
        super(context);
        this.onLoadDataListener = onLoadDataListener;
    }

    @Override
    public void login(HttpSubscriber.HttpRequestType requestType, Map<String, String> params) {
        // this is passed as the callback, so every login on this controller shares the onNext
        // below.
        HttpSubscriber httpSubscriber = new HttpSubscriber(context, this, requestType);
        HttpAPI.getInstance(context).login(httpSubscriber, params);
    }

    @Override
    public void resetRequest() {
        // A static call on HttpAPI, not tied to any subscriber this controller created.
        HttpAPI.releaseResource();
    }

    @Override
    public void onNext(String result, boolean isCache) {
        if (onLoadDataListener != null) onLoadDataListener.onLoadResult(result, isCache);
    }
}
