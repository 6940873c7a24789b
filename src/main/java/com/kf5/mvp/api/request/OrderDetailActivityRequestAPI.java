/*
 * Ticket-detail contract: loading the edit form from parameters, marking or unmarking a ticket by
 * ticket and list id, and fetching groups and agents.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

import java.util.Map;

public interface OrderDetailActivityRequestAPI {
    void getTicketEditForm(HttpSubscriber.HttpRequestType httpRequestType, Map<String, String> stringMap);
    void markTicket(String ticketId, String listId);
    void deleteMarkTicket(String ticketId, String listId);
    void getGroupsAndAgents();
}
