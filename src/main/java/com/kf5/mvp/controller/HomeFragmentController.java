/*
 * Requests the new-reply view data and forwards the raw result string with its cache flag to a
 * listener, or signals onLoadError on failure, using the caller's request type.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListenerWithError;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.HomeFragmentRequestAPI;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

public class HomeFragmentController extends BaseController implements HomeFragmentRequestAPI {
    /**
     * Nullable; both callbacks skip forwarding when it is null.
     */
    private OnLoadDataListenerWithErrorBack onLoadDataListener;
    public HomeFragmentController(Context context, OnLoadDataListenerWithErrorBack onLoadDataListener) {
        super(context);
        this.onLoadDataListener = onLoadDataListener;
    }
    @Override
    public void getViewsNewReply(HttpSubscriber.HttpRequestType requestType) {
        HttpSubscriber httpSubscriber = new HttpSubscriber(context, new SubscriberOnNextListenerWithError<String>() {
            @Override
            public void onError(String errorMessage) {
                if(onLoadDataListener != null){
                    onLoadDataListener.onLoadError();
                }
            }

            @Override
            public void onNext(String result,boolean isCache) {
                if(onLoadDataListener != null){
                    onLoadDataListener.onLoadResult(result, isCache);
                }
            }
        }, requestType);
        // The Context goes both to the subscriber and to HttpAPI's request call.
        HttpAPI.getInstance(context).getViewsNewReply(httpSubscriber, context);
    }
}
