/*
 * Sends the acceptance-orders request and forwards the raw reply to a listener.
 * getAgentAcceptanceOrders hands HttpAPI a new HttpSubscriber that names this controller as its
 * callback. The reply then comes back through onNext as body text, or through onError as a bare
 * failure signal. Nothing is parsed here, so the listener receives the unparsed string and must do
 * its own decoding.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListenerWithError;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.InfoOrderDistributionFragmentRequestAPI;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * 加载信息——其它工单分配的控制器
 */
public class InfoOrderDistributionFragmentController extends BaseController implements InfoOrderDistributionFragmentRequestAPI,SubscriberOnNextListenerWithError<ResponseBody> {
    private OnLoadDataListenerWithErrorBack onLoadDataListener;

    public InfoOrderDistributionFragmentController(Context context, OnLoadDataListenerWithErrorBack onLoadDataListener) {
        super(context);
        this.onLoadDataListener = onLoadDataListener;
    }

    @Override
    public void getAgentAcceptanceOrders(boolean showDialog,String pass_id, String status) {
        // A new subscriber is built for every call and is given showDialog together with this
        // controller as the receiver of its results.
        HttpAPI.getInstance(context).getAgentAcceptanceOrders(new HttpSubscriber(context, this, showDialog, ""),context,pass_id,status);
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        try {
            if (onLoadDataListener != null) {
                // A response body can be read only once. If reading fails, the IOException is
                // printed and the listener gets neither a result nor an error call.
                onLoadDataListener.onLoadResult(responseBody.string());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        // The error message is dropped, so the listener only learns that the load failed. A null
        // listener silently ignores it.
        if (onLoadDataListener != null) {
            onLoadDataListener.onLoadError();
        }
    }
}
