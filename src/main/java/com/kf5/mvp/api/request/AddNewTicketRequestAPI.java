/*
 * Contract for creating a ticket: loading the new-ticket form and the groups and agents to assign,
 * uploading attachment files, and submitting the ticket from string parameters.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

import java.io.File;
import java.util.Map;

public interface AddNewTicketRequestAPI {
    void getTicketNewForm(HttpSubscriber.HttpRequestType httpRequestType);
    void uploadAttachment(File file,boolean url);
    void getGroupsAndAgents(HttpSubscriber.HttpRequestType httpRequestType);
    void createTicket(HttpSubscriber.HttpRequestType httpRequestType, Map<String, String> params);
}
