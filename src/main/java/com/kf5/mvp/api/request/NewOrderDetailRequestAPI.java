/*
 * Contract for loading a ticket edit form scoped by token, group and agent ids, and for listing
 * groups and agents.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

public interface NewOrderDetailRequestAPI {
    void getTicketEditForm(HttpSubscriber.HttpRequestType httpRequestType,String token,String groupId,String agentId);
    void getGroupsAndAgents();
}
