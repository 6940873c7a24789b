/*
 * Static entry points for the feedback API. initUserInfo wraps SDKHttpRequest in an rx Subscriber
 * that turns each reply into a CallBack result, and sendGetFileRequest starts a FileAsyncTask with
 * the url and file name.
 */
package com.kf5.internet;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.cyvelix.internet.SDKHttpRequest;
import com.cyvelix.utils.CallBack;
import com.cyvelix.utils.DataLoadListener;
import com.cyvelix.utils.FileAsyncTask;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;
import rx.Subscriber;

/**
 * Calls of the feedback part (customer-side helpdesk API).
 */
public class NetCloud {

    private NetCloud() {
    }

    /**
     * Registers the user with the feedback API (POST init/verify with email and appid). A reply
     * with a non-zero "error" goes to onFailure with its "message"; any other reply goes to
     * onSuccess as raw text; a transport failure goes to onFailure with its message.
     */
    public static void initUserInfo(Context context, final CallBack callBack, String email, String appId) {
        Map<String, String> body = new ArrayMap<>();
        body.put("email", email);
        body.put("appid", appId);
        SDKHttpRequest.getInstance(context).initUserInfo(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // With a null callBack, failures are dropped here and replies are dropped in
                // onNext.
                if (callBack != null) {
                    callBack.onFailure(e.getMessage());
                }
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                if (callBack == null) {
                    return;
                }
                try {
                    // string() consumes the OkHttp body, which can be read only once, so the same
                    // result text is used both for parsing and for onSuccess.
                    String result = responseBody.string();
                    JSONObject object = JSONObject.parseObject(result);
                    // Examples: {"error":0} and a reply without "error" go to onSuccess, while
                    // {"error":1,"message":"x"} goes to onFailure with "x". A body that parses to
                    // null also counts as success.
                    if (object != null && object.containsKey("error") && object.getIntValue("error") != 0) {
                        callBack.onFailure(object.getString("message"));
                    } else {
                        callBack.onSuccess(result);
                    }
                } catch (IOException | RuntimeException e) {
                    callBack.onFailure(e.getMessage());
                }
            }
        }, context, body);
    }

    /**
     * Downloads url into GlobalVariable.ZIP_FILE + fileName in the background; listener gets the
     * status on the main thread.
     */
    public static void sendGetFileRequest(Context context, String url, String fileName, DataLoadListener listener) {
        // url and fileName are passed as the task's two parameters, in that order.
        new FileAsyncTask(context, listener).execute(url, fileName);
    }
}
