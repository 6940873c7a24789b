/*
 * Loads pages of phone contacts, either the full list or a keyword search, and reports to one
 * listener. Both request methods build an HttpSubscriber around this controller with the caller's
 * request type. Results from either therefore arrive through the same onNext and onError, and the
 * listener cannot tell a search page from a list page.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListenerWithError;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.PhoneContactFragmentRequestAPI;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

public class PhoneContactFragmentController extends BaseController implements PhoneContactFragmentRequestAPI, SubscriberOnNextListenerWithError<String> {

    private OnLoadDataListenerWithErrorBack onLoadDataListener;

    public PhoneContactFragmentController(final Context context, final OnLoadDataListenerWithErrorBack onLoadDataListener) {
        super(context);
        this.onLoadDataListener = onLoadDataListener;
    }

    @Override
    public void getUserListData(int page, HttpSubscriber.HttpRequestType type) {
        // page is an int passed through as is, with no range check here.
        HttpAPI.getInstance(context).getPhoneUserList(new HttpSubscriber(context, this, type), page);
    }

    @Override
    public void searchUser(int page, String keyword, HttpSubscriber.HttpRequestType type) {
        HttpAPI.getInstance(context).getSearchPhoneUserList(new HttpSubscriber(context, this, type), page, keyword);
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
