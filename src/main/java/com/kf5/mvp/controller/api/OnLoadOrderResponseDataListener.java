/*
 * Receives attachment upload and ticket update replies as raw strings, with no error callback.
 */
package com.kf5.mvp.controller.api;

public interface OnLoadOrderResponseDataListener {

    void onLoadUploadAttachmentResult(String response);

    void onLoadUpdateTicketResult(String response);
}
