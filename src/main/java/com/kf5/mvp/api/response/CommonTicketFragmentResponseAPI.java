/*
 * Delivers one page of tickets with paging counters and a hasNext flag, plus the inherited
 * parameterless load-error callback.
 */
package com.kf5.mvp.api.response;

import com.kf5.entity.OrderDetails;

import java.util.List;

public interface CommonTicketFragmentResponseAPI extends BaseResponseAPI {
    void onLoadResult(int statusCode, String errorCode, int currentPage, int totalCount, int perPage, List<OrderDetails> orderDetailsList, boolean hasNext);
}
