/*
 * Contract for ticket relations: loading related tickets from parameters, cancelling a relation by
 * its id, and linking to an existing ticket.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

import java.util.Map;

public interface OrderRelativeRequestAPI {
    void getRelativeOrderById(HttpSubscriber.HttpRequestType httpRequestType,Map<String, String> stringMap);
    void cancelTicketRelation(String relationId);
    void createRelativeTicketWithExist(Map<String, String> params);
}
