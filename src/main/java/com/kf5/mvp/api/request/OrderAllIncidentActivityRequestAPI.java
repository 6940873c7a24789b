/*
 * Contract for fetching ticket events from a caller-supplied URL.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

public interface OrderAllIncidentActivityRequestAPI {
    void getTicketEventsUrl(HttpSubscriber.HttpRequestType httpRequestType,String url);
}
