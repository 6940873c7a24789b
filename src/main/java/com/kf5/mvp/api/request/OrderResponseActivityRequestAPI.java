/*
 * Contract for replying to a ticket: uploading an attachment file for an id with a boolean url
 * flag, and updating the ticket from parameters.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

import java.io.File;
import java.util.Map;

public interface OrderResponseActivityRequestAPI {
    void uploadAttachment(boolean url,String id,File file);
    void updateTicket(HttpSubscriber.HttpRequestType httpRequestType,Map<String, String> parameters);
}
