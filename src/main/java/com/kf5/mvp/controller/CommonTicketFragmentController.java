/*
 * Fetches tickets matching filter parameters and relays the raw response string, with its cache
 * flag, to a listener; failures trigger the listener's parameterless onLoadError. A named inner
 * CallBack holds both paths, and a fresh one is created for each request.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListenerWithError;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.CommonTicketFragmentRequestAPI;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

import java.util.Map;

public class CommonTicketFragmentController extends BaseController implements CommonTicketFragmentRequestAPI {
    /**
     * Final but may still be null; both callback paths check it.
     */
    private final OnLoadDataListenerWithErrorBack onLoadDataListener;
    public CommonTicketFragmentController(Context context, OnLoadDataListenerWithErrorBack onLoadDataListener) {
        super(context);
        this.onLoadDataListener = onLoadDataListener;
    }
    @Override
    public void getCommonTicketsByFilters(HttpSubscriber.HttpRequestType requestType, Map<String, String> params) {
        HttpSubscriber httpSubscriber = new HttpSubscriber(context, new CallBack(), requestType);
        // Unlike most other controllers here, the Context is not passed to HttpAPI for this call.
        HttpAPI.getInstance(context).getCommonTicketsByFilter(httpSubscriber, params);
    }
    private class CallBack implements SubscriberOnNextListenerWithError<String> {
        @Override
        public void onNext(String result, boolean isCache) {
            if (onLoadDataListener != null) {
                onLoadDataListener.onLoadResult(result, isCache);
            }
        }

        @Override
        public void onError(String errorMessage) {
            if (onLoadDataListener != null) {
                onLoadDataListener.onLoadError();
            }
        }
    }
}
