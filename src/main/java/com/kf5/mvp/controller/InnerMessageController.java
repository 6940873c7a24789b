/*
 * Loads the message-centre list and updates a message's status, sending both results to one shared
 * listener tagged with an InnerMessageRequestType so the listener can tell them apart. Each call
 * wraps an anonymous callback in an HttpSubscriber and hands it to the shared HttpAPI; errors
 * forward the message text to onLoadError.
 */
package com.kf5.mvp.controller;

import android.content.Context;
import android.support.annotation.NonNull;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListenerWithError;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.MessageCentralRequestAPI;
import com.kf5.mvp.controller.api.CommonLoadDataListener;
import com.kf5.mvp.controller.presenter.InnerMessagePresenter;

import java.util.Map;

public class InnerMessageController extends BaseController implements MessageCentralRequestAPI {
    @NonNull
    private final CommonLoadDataListener<InnerMessagePresenter.InnerMessageRequestType> commonLoadDataListener;

    public InnerMessageController(Context context, @NonNull CommonLoadDataListener<InnerMessagePresenter.InnerMessageRequestType> commonLoadDataListener) {
        super(context);
        this.commonLoadDataListener = commonLoadDataListener;
    }

    @Override
    public void getMessageCentralList(Map<String, String> param, HttpSubscriber.HttpRequestType requestType) {
        HttpSubscriber httpSubscriber = new HttpSubscriber(context, new SubscriberOnNextListenerWithError<String>() {
            @Override
            public void onError(String errorMessage) {
                // Unlike the other controllers here, the error text itself is passed on.
                commonLoadDataListener.onLoadError(errorMessage);
            }
            @Override
            public void onNext(String result, boolean isCache) {
                commonLoadDataListener.onLoadCommonResult(InnerMessagePresenter.InnerMessageRequestType.GET_INNER_MESSAGE_LIST, result, isCache);
            }
        }, requestType);

        HttpAPI.getInstance(context).getInnerMessageList(httpSubscriber, param);
    }

    @Override
    public void updateMessageStatus(Map<String, String> param, String messageId, HttpSubscriber.HttpRequestType requestType) {
        HttpSubscriber httpSubscriber = new HttpSubscriber(context, new SubscriberOnNextListenerWithError<String>() {

            @Override
            public void onError(String errorMessage) {
                commonLoadDataListener.onLoadError(errorMessage);
            }

            @Override
            public void onNext(String result, boolean isCache) {
                // Both requests reach the same listener method; this tag is the only thing
                // distinguishing a status update from a list load.
                commonLoadDataListener.onLoadCommonResult(InnerMessagePresenter.InnerMessageRequestType.UPDATE_INNER_MESSAGE_STATUS, result, isCache);
            }
        }, requestType);
        // messageId travels separately from param, so the map does not need to carry it.
        HttpAPI.getInstance(context).updateInnerMessageStatus(httpSubscriber, param, messageId);
    }
}
