/*
 * Contract for a login request sent with a parameter map, plus a call to reset the request.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

import java.util.Map;

public interface LoginActivityRequestAPI {
    void login(HttpSubscriber.HttpRequestType httpRequestType, Map<String, String> parameters);
    void resetRequest();
}
