/*
 * Forwards CC-address matches from the server to a listener. Each getEmailList call wraps an
 * anonymous callback in a new HttpSubscriber and passes it, with the context and the typed email,
 * to HttpAPI.getMatchCC. The callback relays the raw response string and its cache flag unchanged.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.MatchEmailRequestAPI;
import com.kf5.mvp.controller.api.OnLoadDataListener;

public class MatchCCController extends BaseController implements MatchEmailRequestAPI {

    /**
     * Null is allowed, and results are then dropped.
     */
    private OnLoadDataListener onLoadDataListener;

    public MatchCCController(final Context context, final OnLoadDataListener onLoadDataListener) {
        super(context);
        this.onLoadDataListener = onLoadDataListener;
    }

    @Override
    public void getEmailList(String email) {
        HttpAPI.getInstance(context).getMatchCC(new HttpSubscriber(context, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String data, boolean isCache) {
                if (onLoadDataListener != null) {
                    onLoadDataListener.onLoadResult(data, isCache);
                }
            }
        }, HttpSubscriber.HttpRequestType.requestTypeWithNone()), context, email);
    }
}
