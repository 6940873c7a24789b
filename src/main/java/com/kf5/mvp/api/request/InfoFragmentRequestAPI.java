/*
 * Contract for profile requests: reading one's own or another user's info by id, uploading a new
 * head image with extra parameters, and updating user fields.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

import java.io.File;
import java.util.Map;

public interface InfoFragmentRequestAPI {
    void getMineInfo(HttpSubscriber.HttpRequestType httpRequestType, String userId);
    void getUserInfo(HttpSubscriber.HttpRequestType httpRequestType, String userId);
    void updateHeadImg(HttpSubscriber.HttpRequestType httpRequestType, File file, Map<String, String> params);
    void updateUserInfo(HttpSubscriber.HttpRequestType httpRequestType, Map<String, String> params);
}
