/*
 * Contract for loading one voice call's detail from a string parameter map.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

import java.util.Map;

public interface VoiceCallDetailRequestAPI {
    void getVoiceCallDetail(HttpSubscriber.HttpRequestType httpRequestType, Map<String, String> stringMap);
}
