/*
 * Fetches the system message list and updates a message's status, and reports both results through
 * one shared CommonLoadDataListener. Each request builds its own anonymous subscriber listener.
 * That listener tags the reply with a SystemMessageRequestType value, so the receiver can tell a
 * list reply from a status-update reply. Errors from both requests pass their message text through
 * unchanged.
 */
package com.kf5.mvp.controller;

import android.content.Context;
import android.support.annotation.NonNull;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListenerWithError;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.MessageCentralRequestAPI;
import com.kf5.mvp.controller.api.CommonLoadDataListener;
import com.kf5.mvp.controller.presenter.SystemMessagePresenter;

import java.util.Map;

/**
 * 系统消息相关请求接口
 */
public class SystemMessageController extends BaseController implements MessageCentralRequestAPI {

    /**
     * Must be non-null, because the callbacks below call it without a null check.
     */
    @NonNull
    private final CommonLoadDataListener<SystemMessagePresenter.SystemMessageRequestType> commonLoadDataListener;

    public SystemMessageController(Context context, @NonNull final CommonLoadDataListener<SystemMessagePresenter.SystemMessageRequestType> commonLoadDataListener) {
        super(context);
        this.commonLoadDataListener = commonLoadDataListener;
    }

    @Override
    public void getMessageCentralList(Map<String, String> params, HttpSubscriber.HttpRequestType requestType) {

        // Unlike the other requests in these controllers, this one passes no Context to the
        // request method; only the subscriber and the params map go with it.
        HttpAPI.getInstance(context).getSystemMessageList(new HttpSubscriber(context, new SubscriberOnNextListenerWithError<String>() {
            @Override
            public void onError(String e) {
                commonLoadDataListener.onLoadError(e);
            }

            @Override
            public void onNext(String response, boolean isCache) {
                commonLoadDataListener.onLoadCommonResult(SystemMessagePresenter.SystemMessageRequestType.GET_SYSTEM_MESSAGE_LIST, response, isCache);
            }
        }, requestType), params);
    }

    @Override
    public void updateMessageStatus(Map<String, String> params, String messageUuid, HttpSubscriber.HttpRequestType requestType) {
        // The message UUID travels as its own argument beside the params map, and the reply is
        // tagged UPDATE_SYSTEM_MESSAGE_STATUS.
        HttpAPI.getInstance(context).updateSystemMessageStatus(new HttpSubscriber(context, new SubscriberOnNextListenerWithError<String>() {

            @Override
            public void onError(String e) {
                commonLoadDataListener.onLoadError(e);
            }

            @Override
            public void onNext(String response, boolean isCache) {
                commonLoadDataListener.onLoadCommonResult(SystemMessagePresenter.SystemMessageRequestType.UPDATE_SYSTEM_MESSAGE_STATUS, response, isCache);
            }
        }, requestType), params, messageUuid);
    }
}
