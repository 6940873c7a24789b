/*
 * Fetches message-centre counts on request and announces each update through local broadcasts.
 * Once bindMessageCentralReceiver has run, every MESSAGE_CENTRAL_GET_NUM_FILTER broadcast starts
 * an HTTP request with status "0,1". A response containing a count object updates the stored inner
 * and system counts and then sends MESSAGE_CENTRAL_UPDATE_NUM_FILTER. Listeners read the new
 * values through the two getters. unBind must be called on the same instance so that the receiver
 * registered by bind is removed.
 */
package com.kf5.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.utils.LogUtils;

import java.util.Map;

public class MessageCentralManager {

    public static final String MESSAGE_CENTRAL_GET_NUM_FILTER = "com.kf5.chosen.MESSAGE_CENTRAL_GET_NUM_FILTER";
    public static final String MESSAGE_CENTRAL_UPDATE_NUM_FILTER = "com.kf5.chosen.MESSAGE_CENTRAL_UPDATE_NUM_FILTER";
    public static final String MESSAGE_TYPE = "message_type";
    private final Context context;
    /**
     * Holds the last count.messages value received; it starts at 0 and keeps its old value when a
     * response lacks that key.
     */
    private int innerMessageCount;

    public int getInnerMessageCount() {
        return innerMessageCount;
    }

    public int getSystemMessageCount() {
        return systemMessageCount;
    }

    /**
     * Same rule as the inner count, fed from count.systemMessages.
     */
    private int systemMessageCount;

    MessageCentralManager(Context context) {
        this.context = context;
    }


    void bindMessageCentralReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MESSAGE_CENTRAL_GET_NUM_FILTER);
        LocalBroadcastManager.getInstance(context).registerReceiver(messageCentralNumReceiver, intentFilter);
    }

    private BroadcastReceiver messageCentralNumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(MESSAGE_CENTRAL_GET_NUM_FILTER, intent.getAction())) {
                getMessageCentralCount(intent);
            }
        }
    };

    void unBind() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(messageCentralNumReceiver);
    }

    private void getMessageCentralCount(final Intent intent) {
        Map<String, String> params = new ArrayMap<>();
        params.put("status", "0,1");
        HttpAPI.getInstance(context).getMessageCentralCount(new HttpSubscriber(context, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String s, boolean cache) {
                // No broadcast goes out when the response has no count object. A count missing
                // either key leaves that field unchanged but still triggers the update.
                JSONObject jsonObject = JSONObject.parseObject(s);
                if (jsonObject.containsKey("count")) {
                    JSONObject count = jsonObject.getJSONObject("count");
                    if (count.containsKey("messages")) {
                        innerMessageCount = count.getIntValue("messages");
                    }
                    if (count.containsKey("systemMessages")) {
                        systemMessageCount = count.getIntValue("systemMessages");
                    }
                    sendUpdateBroadcast(intent);
                }
            }
        }, HttpSubscriber.HttpRequestType.requestTypeWithNone()), params);
    }

    private void sendUpdateBroadcast(Intent intent) {
        // The update intent carries no extras, so the counts are available only through the
        // getters.
        Intent  intent1 = new Intent(MESSAGE_CENTRAL_UPDATE_NUM_FILTER);
        LogUtils.printf("发送有序广播");
        // sendBroadcastSync runs the matching receivers before returning, so listeners execute on
        // this callback's thread.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent1);
    }
}
