/*
 * Returns preset replies as an OrderReply list, and reports the macro-actions call as a status,
 * error code and message string.
 */
package com.kf5.mvp.api.response;

import com.kf5.entity.OrderReply;

import java.util.List;

public interface OrderPresetReplyActivityResponseAPI {
    void onLoadOrderReplyList(int statusCode, String errorCode, List<OrderReply> orderReplyList);
    void onLoadMacroActionsList(int statusCode, String errorCode, String message);
}
