/*
 * Callbacks to the host activity: mark or unmark a ticket by id, and load another ticket by id
 * with a given request type.
 */
package com.kf5.create.ticket;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

/**
 * @describe 通知宿主Activity 的回调
 */

interface OnTicketDetailClickCallback {
    void onMarkTicket(boolean isMark, String ticketId);

    void onSwitchTicket(HttpSubscriber.HttpRequestType httpRequestType,String ticketId);
}
