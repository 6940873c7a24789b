/*
 * Requests the list of marks using a parameter map from the caller and reports the outcome to one
 * listener. The controller serves as its own callback: getMarkList wraps this in an HttpSubscriber
 * with the caller's request type. onNext relays the raw response and cache flag, and onError
 * signals failure without the error text.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListenerWithError;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.OrderMarkerActivityRequestAPI;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

import java.util.Map;

public class OrderMarkerActivityController extends BaseController implements OrderMarkerActivityRequestAPI, SubscriberOnNextListenerWithError<String> {

    private OnLoadDataListenerWithErrorBack onLoadDataListenerWithErrorBack;

    public OrderMarkerActivityController(Context context, OnLoadDataListenerWithErrorBack onLoadDataListenerWithErrorBack) {
        super(context);
        this.onLoadDataListenerWithErrorBack = onLoadDataListenerWithErrorBack;
    }

    @Override
    public void getMarkList(HttpSubscriber.HttpRequestType type, Map<String, String> map) {
        // The map goes to HttpAPI unchanged, and the keys it needs are decided there.
        HttpAPI.getInstance(context).getMarkList(new HttpSubscriber(context, this, type), context, map);
    }

    @Override
    public void onNext(String data, boolean isCache) {
        if (onLoadDataListenerWithErrorBack != null) {
            onLoadDataListenerWithErrorBack.onLoadResult(data, isCache);
        }
    }

    @Override
    public void onError(String data) {
        if (onLoadDataListenerWithErrorBack != null) {
            onLoadDataListenerWithErrorBack.onLoadError();
        }
    }
}
