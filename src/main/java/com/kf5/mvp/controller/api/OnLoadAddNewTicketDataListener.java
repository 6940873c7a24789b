/*
 * One callback per request kind, each given that request's raw string reply. No error callback is
 * declared.
 */
package com.kf5.mvp.controller.api;

public interface OnLoadAddNewTicketDataListener {
    void onGetGroupsAndAgentsData(String response);

    void onLoadGetTicketNewFormData(String response);

    void onCreateTicketResult(String response);

    void onUploadAttachmentResult(String response);
}
