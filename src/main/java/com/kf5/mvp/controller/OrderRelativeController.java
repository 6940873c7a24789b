/*
 * Finds tickets related to a ticket, links an existing ticket as related, and cancels a relation.
 * Each method wraps an anonymous success callback in an HttpSubscriber and passes only the map or
 * ticket id to HttpAPI, with no context argument. The callback hands the raw response to the
 * listener method that matches the call.
 */
package com.kf5.mvp.controller;

import android.content.Context;
import android.support.annotation.NonNull;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.OrderRelativeRequestAPI;
import com.kf5.mvp.controller.api.OnLoadRelativeOrderResultListener;

import java.util.Map;

public class OrderRelativeController extends BaseController implements OrderRelativeRequestAPI {

    /**
     * Must be non-null: the callbacks call it without a null check, so a null listener would throw
     * when a response arrives.
     */
    private final OnLoadRelativeOrderResultListener mListener;

    public OrderRelativeController(final Context context, @NonNull final OnLoadRelativeOrderResultListener listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    public void getRelativeOrderById(HttpSubscriber.HttpRequestType type, Map<String, String> map) {
        // Only this lookup uses the caller's request type; the two write calls are fixed to
        // requestTypeWithNone.
        HttpAPI.getInstance(context).getRelativeTicketById(new HttpSubscriber(context, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String data, boolean isCache) {
                mListener.onLoadRelativeOrderResult(data);
            }
        }, type), map);
    }

    @Override
    public void createRelativeTicketWithExist(Map<String, String> map) {
        HttpAPI.getInstance(context).createRelativeTicketWithExist(new HttpSubscriber(context, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String data, boolean isCache) {
                mListener.onLoadCreateRelativeTicketWithExist(data);
            }
        }, HttpSubscriber.HttpRequestType.requestTypeWithNone()), map);
    }

    @Override
    public void cancelTicketRelation(String ticketId) {
        HttpAPI.getInstance(context).cancelTicketRelation(new HttpSubscriber(context, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String data, boolean isCache) {
                mListener.onLoadCancelTicketRelationResult(data);
            }
        }, HttpSubscriber.HttpRequestType.requestTypeWithNone()), ticketId);
    }
}
