/*
 * Asks the server for the latest Android client version through HttpAPI. The reply body is parsed
 * as JSON, and a non-zero "error" code is passed with its "message" to HttpFailedUtils. A zero
 * code leads to no further action here, and any parsing exception is printed and swallowed.
 */
package com.kf5.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

public class VersionCheckUtils {
    /**
     * 获取 android 客户端最新版本号
     */
    public static void checkVersion(final Context context) {
        HttpAPI.getInstance(context).checkVersion(new HttpSubscriber(context,
                new SubscriberOnNextListener<String>() {
                    @Override
                    public void onNext(String body, boolean isCache) {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(body);
                            // getIntValue gives 0 when "error" is absent, which counts as success.
                            int errorCode = jsonObject.getIntValue("error");
                            String message = jsonObject.getString("message");
                            if (errorCode != 0) {
                                HttpFailedUtils.dealFailureResult(context, errorCode, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, HttpSubscriber.HttpRequestType.requestTypeWithNone()
        ));

    }
}
