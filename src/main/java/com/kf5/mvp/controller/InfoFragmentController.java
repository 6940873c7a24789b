/*
 * Issues the profile requests (own info, another user's info, info update and head-image upload)
 * and forwards each raw response string to one listener. Each call builds an HttpSubscriber from
 * the stored Context, a callback and the caller's request type, then passes it to the shared
 * HttpAPI. The two fetches share one listener method, onLoadUserInfo, and report failures through
 * onLoadError; the update and upload callbacks implement only onNext, so their failures never
 * reach the listener from here.
 */
package com.kf5.mvp.controller;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListenerWithError;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.InfoFragmentRequestAPI;
import com.kf5.mvp.controller.api.OnLoadInfoFragmentDataListener;

import java.io.File;
import java.util.Map;

public class InfoFragmentController extends BaseController implements InfoFragmentRequestAPI {
    /**
     * Nullable; each callback checks it before forwarding.
     */
    private OnLoadInfoFragmentDataListener onLoadInfoFragmentDataListener;
    public InfoFragmentController(Context context, OnLoadInfoFragmentDataListener onLoadInfoFragmentDataListener) {
        super(context);
        this.onLoadInfoFragmentDataListener = onLoadInfoFragmentDataListener;
    }

    @Override
    public void getMineInfo(HttpSubscriber.HttpRequestType requestType, String redirectUrl) {
        HttpSubscriber httpSubscriber = new HttpSubscriber(context, new SubscriberOnNextListenerWithError<String>() {

            @Override
            public void onError(String errorMessage) {
                if (onLoadInfoFragmentDataListener != null) {
                    onLoadInfoFragmentDataListener.onLoadError();
                }
            }

            @Override
            public void onNext(String result,boolean isCache) {
                if (onLoadInfoFragmentDataListener != null) {
                    // Same listener method as getUserInfo, so the listener cannot tell from the
                    // call which fetch produced the result.
                    onLoadInfoFragmentDataListener.onLoadUserInfo(result);
                }
            }
        }, requestType);
        HttpAPI.getInstance(context).getMineInfo(httpSubscriber, context, redirectUrl);
    }

    @Override
    public void getUserInfo(HttpSubscriber.HttpRequestType requestType, String userId) {
        HttpSubscriber httpSubscriber = new HttpSubscriber(context, new SubscriberOnNextListenerWithError<String>() {

            @Override
            public void onError(String errorMessage) {
                if (onLoadInfoFragmentDataListener != null) {
                    onLoadInfoFragmentDataListener.onLoadError();
                }
            }

            @Override
            public void onNext(String result, boolean isCache) {
                if (onLoadInfoFragmentDataListener != null) {
                    onLoadInfoFragmentDataListener.onLoadUserInfo(result);
                }
            }
        }, requestType);
        HttpAPI.getInstance(context).getUserInfo(httpSubscriber, context, userId);
    }

    @Override
    public void updateUserInfo(HttpSubscriber.HttpRequestType requestType, Map<String, String> map) {
        // This callback type has no onError, unlike the two fetches above.
        HttpSubscriber httpSubscriber = new HttpSubscriber(context, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String result, boolean isCache) {
                if (onLoadInfoFragmentDataListener != null) {
                    onLoadInfoFragmentDataListener.onLoadUpdateUserInfo(result);
                }
            }
        }, requestType);
        HttpAPI.getInstance(context).updateUserInfo(httpSubscriber, context, map);
    }

    @Override
    public void updateHeadImg(HttpSubscriber.HttpRequestType requestType, File file, Map<String, String> map) {
        HttpSubscriber httpSubscriber = new HttpSubscriber(context, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String result, boolean isCache) {
                if (onLoadInfoFragmentDataListener != null) {
                    // The same File given to this method is handed back with the result, so the
                    // listener receives the local file alongside the server response.
                    onLoadInfoFragmentDataListener.onLoadUpdateHeadImgData(result, file);
                }
            }
        }, requestType);
        // The file and the extra values in map are both sent in one request.
        HttpAPI.getInstance(context).updateHeadImg(httpSubscriber, context, file, map);
    }
}
