/*
 * Returns a list of TicketClassfiy with status and error codes, plus the inherited load-error
 * callback.
 */
package com.kf5.mvp.api.response;

import com.kf5.entity.TicketClassfiy;

import java.util.List;

public interface OrderFragmentResponseAPI extends BaseResponseAPI {
    void onLoadResult(int statusCode, String errorCode, List<TicketClassfiy> stringList);
}
