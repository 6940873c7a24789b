/*
 * Fetches the chat max-server value and passes the raw response to a listener. The controller is
 * its own SubscriberOnNextListener, so getMaxServer hands this to the HttpSubscriber and the
 * response comes back through onNext.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.MaxServerRequestAPI;
import com.kf5.mvp.controller.api.OnLoadDataListener;

public class MaxServerController extends BaseController implements MaxServerRequestAPI, SubscriberOnNextListener<String> {

    private OnLoadDataListener onLoadDataListener;

    public MaxServerController(final Context context, final OnLoadDataListener onLoadDataListener) {
        super(context);
        this.onLoadDataListener = onLoadDataListener;
    }

    @Override
    public void getMaxServer() {
        // This class has no onError, so the listener only ever hears from onNext.
        HttpAPI.getInstance(context).getChatMaxServer(new HttpSubscriber(context, this, HttpSubscriber.HttpRequestType.requestTypeWithNone()), context);
    }

    @Override
    public void onNext(String data, boolean isCache) {
        if (onLoadDataListener != null) {
            onLoadDataListener.onLoadResult(data, isCache);
        }
    }
}
