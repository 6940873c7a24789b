/*
 * Reports an attachment upload's ImageToken and a ticket update's outcome, each with a status and
 * error string.
 */
package com.kf5.mvp.api.response;

import com.kf5.entity.ImageToken;

public interface OrderResponseAPI {
    void onLoadUploadAttachmentResult(int status, String error, ImageToken imageToken);
    void onLoadUpdateTicketResult(int status, String error);
}
