/*
 * Contract for preset replies: listing macros and loading the actions of one macro by id.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

public interface OrderPresetReplyActivityRequestAPI {
    void getMacroActions(HttpSubscriber.HttpRequestType httpRequestType,String id);
    void getMacros(HttpSubscriber.HttpRequestType httpRequestType);
}
