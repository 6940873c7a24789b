/*
 * Loads the events URL for one ticket and reports success or failure to a listener. The controller
 * is itself the subscriber callback: getTicketEventsUrl passes the caller's request type and
 * ticket id to HttpAPI. onNext then forwards the raw string with its cache flag, and onError
 * signals failure without passing on the error text.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListenerWithError;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.OrderAllIncidentActivityRequestAPI;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

public class OrderAllIncidentActivityController extends BaseController implements OrderAllIncidentActivityRequestAPI, SubscriberOnNextListenerWithError<String> {

    private OnLoadDataListenerWithErrorBack onLoadDataListener;

    public OrderAllIncidentActivityController(final Context context, final OnLoadDataListenerWithErrorBack onLoadDataListener) {
        super(context);
        this.onLoadDataListener = onLoadDataListener;
    }

    @Override
    public void getTicketEventsUrl(HttpSubscriber.HttpRequestType type, String ticketId) {
        HttpAPI.getInstance(context).getTicketEventsUrl(new HttpSubscriber(context, this, type), context, ticketId);
    }

    @Override
    public void onNext(String data, boolean isCache) {
        if (onLoadDataListener != null) {
            onLoadDataListener.onLoadResult(data, isCache);
        }
    }

    @Override
    public void onError(String data) {
        // The error string is discarded, since the listener's onLoadError takes no arguments.
        if (onLoadDataListener != null) {
            onLoadDataListener.onLoadError();
        }
    }
}
