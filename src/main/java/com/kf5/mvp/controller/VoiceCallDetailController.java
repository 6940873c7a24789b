/*
 * Requests the details of one voice call and passes the raw reply string to an
 * OnLoadVoiceCallDetailListener.
 */
package com.kf5.mvp.controller;

import android.content.Context;
import android.support.annotation.NonNull;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.VoiceCallDetailRequestAPI;
import com.kf5.mvp.controller.api.OnLoadVoiceCallDetailListener;

import java.util.Map;

public class VoiceCallDetailController extends BaseController implements VoiceCallDetailRequestAPI {

    /**
     * Must be non-null, because it is called without a check.
     */
    @NonNull
    private final OnLoadVoiceCallDetailListener mListener;

    public VoiceCallDetailController(Context context, @NonNull final OnLoadVoiceCallDetailListener listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    public void getVoiceCallDetail(HttpSubscriber.HttpRequestType requestType, Map<String, String> params) {
        // Only onNext is implemented, so a failure gets no callback here. The cache flag is
        // dropped because the listener takes only the response.
        HttpAPI.getInstance(context).getVoiceCallDetail(new HttpSubscriber(context, new SubscriberOnNextListener<String>() {

            @Override
            public void onNext(String response, boolean isCache) {
                mListener.onLoadResult(response);
            }
        }, requestType), params);
    }
}
