/*
 * Like the new-order detail callbacks, but also receives the replies for marking and unmarking a
 * ticket, all as raw strings.
 */
package com.kf5.mvp.controller.api;

public interface OnLoadOrderDetailDataListener {

    void onLoadGetTicketEditForm(String response);

    void onLoadGroupsAndAgentsData(String response);

    void onLoadMarkTicketData(String response);

    void onLoadDeleteMarkTicketData(String response);

    void onLoadError();
}
