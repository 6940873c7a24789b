/*
 * Contract for loading the mark list from a string parameter map.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

import java.util.Map;

public interface OrderMarkerActivityRequestAPI {
    void getMarkList(HttpSubscriber.HttpRequestType httpRequestType,Map<String, String> stringMap);
}
