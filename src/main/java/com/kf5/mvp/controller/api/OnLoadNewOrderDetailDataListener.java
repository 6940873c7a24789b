/*
 * Delivers the ticket edit form and groups-and-agents replies as raw strings, plus an error signal
 * with no message.
 */
package com.kf5.mvp.controller.api;

public interface OnLoadNewOrderDetailDataListener {

    void onLoadGetTicketEditForm(String response);

    void onLoadGroupsAndAgentsData(String response);

    void onLoadError();
}
