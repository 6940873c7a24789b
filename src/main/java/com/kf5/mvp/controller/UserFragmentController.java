/*
 * Loads a paged user list or paged user search results and forwards each raw reply, or a bare
 * error signal, to an OnLoadDataListenerWithErrorBack. Both requests use this controller as their
 * subscriber listener. Their replies therefore reach the receiver through the same callback, and
 * the receiver cannot tell from the callback which request a reply belongs to.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListenerWithError;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.UserFragmentRequestAPI;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

public class UserFragmentController extends BaseController implements UserFragmentRequestAPI, SubscriberOnNextListenerWithError<String> {

    private OnLoadDataListenerWithErrorBack onLoadDataListener;

    public UserFragmentController(Context context, OnLoadDataListenerWithErrorBack onLoadDataListener) {
        super(context);
        this.onLoadDataListener = onLoadDataListener;
    }

    @Override
    public void getUserListData(String senderIds, int page, HttpSubscriber.HttpRequestType requestType) {
        // The HTTP call takes page before senderIds, which is the reverse of this method's own
        // parameter order.
        HttpAPI.getInstance(this.context).getUserList(new HttpSubscriber(this.context, this, requestType), this.context, page, senderIds);
    }

    @Override
    public void searchUser(int page, String content, HttpSubscriber.HttpRequestType requestType) {
        HttpAPI.getInstance(context).getSearchUserList(new HttpSubscriber(this.context, this, requestType), context, page, content);
    }

    @Override
    public void onError(String e) {
        if (onLoadDataListener != null) {
            onLoadDataListener.onLoadError();
        }
    }

    @Override
    public void onNext(String response, boolean isCache) {
        if (null != onLoadDataListener) {
            onLoadDataListener.onLoadResult(response, isCache);
        }
    }
}
