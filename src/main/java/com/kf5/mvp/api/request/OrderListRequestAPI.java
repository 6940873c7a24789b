/*
 * Contract for fetching a view's tickets by token, with sort field and order strings.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

public interface OrderListRequestAPI {
    void getViewTickets(HttpSubscriber.HttpRequestType httpRequestType,String token,String sort,String order);
}
