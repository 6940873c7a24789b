/*
 * Fetches one page of tickets for a view, with optional keywords, and relays the outcome.
 * getViewTickets passes the caller's request type, view parameter, page and keywords to HttpAPI,
 * with this controller as the callback. onNext forwards the raw string and cache flag, and onError
 * reports failure with no detail.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListenerWithError;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.OrderListRequestAPI;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

public class OrderListController extends BaseController implements OrderListRequestAPI, SubscriberOnNextListenerWithError<String> {

    private OnLoadDataListenerWithErrorBack onLoadDataListener;

    public OrderListController(Context contenxt, OnLoadDataListenerWithErrorBack onLoadDataListener) {
        super(contenxt);
        this.onLoadDataListener = onLoadDataListener;
    }

    @Override
    public void getViewTickets(HttpSubscriber.HttpRequestType type, String param, String page, String keywords) {
        // page arrives as a string and is passed on as is, with no parsing or bounds check here.
        HttpAPI.getInstance(context).getViewTickets(new HttpSubscriber(context, this, type), context, param, page, keywords);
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
