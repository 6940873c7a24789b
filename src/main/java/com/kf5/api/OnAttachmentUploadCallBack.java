/*
 * Delivers an attachment upload's result to the caller as a JSON string.
 */
package com.kf5.api;

public interface OnAttachmentUploadCallBack {

    void loadData(String jsonMessage);
}
