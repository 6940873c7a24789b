/*
 * Contract for searching tickets by a key string.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

public interface SearchActivityRequestAPI {
    void getSearchTickets(HttpSubscriber.HttpRequestType httpRequestType,String key);
}
