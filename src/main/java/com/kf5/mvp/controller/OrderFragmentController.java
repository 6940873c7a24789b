/*
 * Loads the view categories and reports to a listener. The controller is its own error-aware
 * callback: getViewsClassify builds an HttpSubscriber around this with the caller's request type.
 * onNext relays the raw string and cache flag, and onError turns any failure into a bare
 * onLoadError call.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListenerWithError;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.OrderFragmentRequestAPI;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

public class OrderFragmentController extends BaseController implements OrderFragmentRequestAPI, SubscriberOnNextListenerWithError<String> {

    /**
     * May be null, in which case both callbacks do nothing.
     */
    private OnLoadDataListenerWithErrorBack onLoadDataListener;

    public OrderFragmentController(Context contenxt, OnLoadDataListenerWithErrorBack onLoadDataListener) {
        super(contenxt);
        this.onLoadDataListener = onLoadDataListener;
    }

    @Override
    public void getViewsClassify(HttpSubscriber.HttpRequestType type) {
        HttpAPI.getInstance(context).getViewsClassify(new HttpSubscriber(context, this, type), context);
    }

    @Override
    public void onNext(String data, boolean isCache) {
        if (onLoadDataListener != null) {
            onLoadDataListener.onLoadResult(data, isCache);
        }
    }

    @Override
    public void onError(String data) {
        if (onLoadDataListener != null) {
            onLoadDataListener.onLoadError();
        }
    }
}
