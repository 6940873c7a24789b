/*
 * Handles the detail screen's server calls: groups and agents, the editable ticket form, and
 * adding or removing a mark. Each method builds its own anonymous callback and sends the raw
 * response string to a matching method on the one shared listener, dropping the cache flag.
 * getGroupsAndAgents and getTicketEditForm first check HttpAPI.isCorrectUrl. On a bad URL the
 * first stays silent, whereas the second answers with a locally built error JSON, so the screen
 * still receives a result.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListenerWithError;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.OrderDetailActivityRequestAPI;
import com.kf5.mvp.controller.api.OnLoadOrderDetailDataListener;

import java.util.Map;

public class OrderDetailController extends BaseController implements OrderDetailActivityRequestAPI {
    /**
     * Nullable; each callback checks it before use.
     */
    private OnLoadOrderDetailDataListener onLoadOrderDetailDataListener;

    public OrderDetailController(final Context context, OnLoadOrderDetailDataListener onLoadOrderDetailDataListener) {
        super(context);
        this.onLoadOrderDetailDataListener = onLoadOrderDetailDataListener;
    }

    @Override
    public void getGroupsAndAgents() {
        // On a malformed platform URL nothing is sent and no callback fires.
        if (HttpAPI.isCorrectUrl(context)) {
            HttpAPI.getInstance(context).getGroupsAndAgents(new HttpSubscriber(context, new SubscriberOnNextListener<String>() {
                @Override
                public void onNext(String data, boolean isCache) {
                    if (onLoadOrderDetailDataListener != null) {
                        onLoadOrderDetailDataListener.onLoadGroupsAndAgentsData(data);
                    }

                }
            }, HttpSubscriber.HttpRequestType.requestTypeWithNone()), context);
        }
    }

    @Override
    public void getTicketEditForm(HttpSubscriber.HttpRequestType type, Map<String, String> map) {
        if (HttpAPI.isCorrectUrl(context)) {
            // Unlike the other three calls, this one takes its request type from the caller and
            // reports failures through onLoadError.
            HttpAPI.getInstance(context).getTicketEditForm(new HttpSubscriber(context, new SubscriberOnNextListenerWithError<String>() {
                @Override
                public void onNext(String data, boolean isCache) {
                    if (onLoadOrderDetailDataListener != null) {
                        onLoadOrderDetailDataListener.onLoadGetTicketEditForm(data);
                    }
                }

                @Override
                public void onError(String data) {
                    if (onLoadOrderDetailDataListener != null) {
                        onLoadOrderDetailDataListener.onLoadError();
                    }
                }
            }, type), context, map);
        } else {
            // 平台地址格式不正确时返回错误信息
            if (onLoadOrderDetailDataListener != null) {
                // Builds a JSON object with an error code of 20101 and a message string. It is
                // delivered through onLoadGetTicketEditForm, the same method used for server
                // responses, rather than through onLoadError.
                JSONObject object = new JSONObject();
                object.put("error", Integer.valueOf(20101));
                object.put("message", "平台地址格式不正确，请重新登录");
                onLoadOrderDetailDataListener.onLoadGetTicketEditForm(object.toJSONString());
            }
        }
    }

    @Override
    public void deleteMarkTicket(String ticketId, String markId) {
        // There is no isCorrectUrl guard here, so the request is sent without that check.
        HttpAPI.getInstance(context).deleteMarkTicket(new HttpSubscriber(context, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String data, boolean isCache) {
                if (onLoadOrderDetailDataListener != null) {
                    onLoadOrderDetailDataListener.onLoadDeleteMarkTicketData(data);
                }
            }
        }, HttpSubscriber.HttpRequestType.requestTypeWithNone()), context, ticketId, markId);
    }

    @Override
    public void markTicket(String ticketId, String markId) {
        // Success results go to onLoadMarkTicketData, and there is no error callback for this
        // call.
        HttpAPI.getInstance(context).markTicket(new HttpSubscriber(context, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String data, boolean isCache) {
                if (onLoadOrderDetailDataListener != null) {
                    onLoadOrderDetailDataListener.onLoadMarkTicketData(data);
                }
            }
        }, HttpSubscriber.HttpRequestType.requestTypeWithNone()), context, ticketId, markId);
    }
}
