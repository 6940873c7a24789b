/*
 * Sends a ticket search request and hands the raw string reply to an OnLoadDataListener. The
 * controller passes itself to the HttpSubscriber as its listener, so the reply comes back through
 * onNext. onNext forwards the reply unchanged, together with the cache flag.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.SearchActivityRequestAPI;
import com.kf5.mvp.controller.api.OnLoadDataListener;

public class SearchActivityController extends BaseController implements SearchActivityRequestAPI, SubscriberOnNextListener<String> {

    private OnLoadDataListener onLoadDataListener;

    public SearchActivityController(Context context, OnLoadDataListener onLoadDataListener) {
        super(context);
        this.onLoadDataListener = onLoadDataListener;
    }

    @Override
    public void getSearchTickets(HttpSubscriber.HttpRequestType requestType, String param) {
        HttpAPI.getInstance(context).getSearchTickets(new HttpSubscriber(context, this, requestType), context, param);
    }

    @Override
    public void onNext(String response, boolean isCache) {
        // The listener may be null, and then the reply is dropped without any notice.
        if (null != onLoadDataListener) {
            onLoadDataListener.onLoadResult(response, isCache);
        }
    }
}
