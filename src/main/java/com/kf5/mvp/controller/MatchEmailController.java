/*
 * Looks up email matches for a typed address and relays them. getEmailList hands
 * HttpAPI.getMatchEmail a new HttpSubscriber that wraps an anonymous callback. That callback
 * passes the raw response string and the cache flag to the listener stored at construction.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.MatchEmailRequestAPI;
import com.kf5.mvp.controller.api.OnLoadDataListener;

public class MatchEmailController extends BaseController implements MatchEmailRequestAPI {

    private OnLoadDataListener onLoadDataListener;

    public MatchEmailController(final Context context, final OnLoadDataListener onLoadDataListener) {
        super(context);
        this.onLoadDataListener = onLoadDataListener;
    }

    @Override
    public void getEmailList(String email) {
        // The request type is fixed by requestTypeWithNone, so callers cannot choose it here.
        HttpAPI.getInstance(context).getMatchEmail(new HttpSubscriber(context, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String data, boolean isCache) {
                if (onLoadDataListener != null) {
                    onLoadDataListener.onLoadResult(data, isCache);
                }
            }
        }, HttpSubscriber.HttpRequestType.requestTypeWithNone()), context, email);
    }
}
