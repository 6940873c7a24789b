/*
 * One page of tickets together with the ticket group list, status codes, paging counters and an
 * isLast flag.
 */
package com.kf5.mvp.api.response;

import com.kf5.entity.OrderDetails;
import com.kf5.entity.TicketGroup;

import java.util.List;

public interface OrderListResponseAPI extends BaseResponseAPI {
    void onLoadResult(int statusCode, String errorCode, List<OrderDetails> orderDetailsList, List<TicketGroup> ticketGroupList, int currentPage, int totalCount, int perPage,
            boolean isLast);
}
