/*
 * Loads the list of macros and the actions of one macro. Each method wraps its own anonymous
 * callback in an HttpSubscriber with the caller's request type. Each callback sends the raw
 * response string to its own listener method and drops the cache flag.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.OrderPresetReplyActivityRequestAPI;
import com.kf5.mvp.controller.api.OnLoadOrderPresetReplyListener;

/**
 * Description 工单预设回复
 */
public class OrderPresetReplyActivityController extends BaseController implements OrderPresetReplyActivityRequestAPI {

    /**
     * Nullable; a null listener makes both callbacks no-ops.
     */
    private OnLoadOrderPresetReplyListener onLoadDataListener;

    public OrderPresetReplyActivityController(final Context context, final OnLoadOrderPresetReplyListener onLoadDataListener) {
        super(context);
        this.onLoadDataListener = onLoadDataListener;
    }

    @Override
    public void getMacros(HttpSubscriber.HttpRequestType type) {
        HttpAPI.getInstance(context).getMacros(new HttpSubscriber(context, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String data, boolean isCache) {
                if (onLoadDataListener != null) {
                    // Only the data string is passed on, so cached and fresh results look the same
                    // to the listener.
                    onLoadDataListener.loadGetMacrosData(data);
                }
            }
        }, type), context);
    }

    @Override
    public void getMacroActions(HttpSubscriber.HttpRequestType type, String macroId) {
        // As with getMacros, no error path is wired, so a failed request reaches neither listener
        // method.
        HttpAPI.getInstance(context).getMacroActions(new HttpSubscriber(context, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String data, boolean isCache) {
                if (onLoadDataListener != null) {
                    onLoadDataListener.loadGetMacroActionsData(data);
                }
            }
        }, type), context, macroId);
    }
}
