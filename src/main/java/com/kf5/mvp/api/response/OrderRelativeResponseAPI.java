/*
 * Delivers TicketRelationCompat entries with status codes, and a separate parameterless signal
 * asking the view to refresh.
 */
package com.kf5.mvp.api.response;

import com.kf5.entity.TicketRelationCompat;

import java.util.List;

public interface OrderRelativeResponseAPI {
    void onLoadResult(int statusCode, String errorCode, List<TicketRelationCompat> ticketRelationCompatList);
    void onRefreshData();
}
