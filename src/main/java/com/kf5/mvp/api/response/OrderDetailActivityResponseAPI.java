/*
 * Ticket detail callbacks: the edit form returns the field list, the ticket itself and paging
 * values, while the group-to-service map arrives through its own callback.
 */
package com.kf5.mvp.api.response;

import com.kf5.entity.OrderDetails;
import com.kf5.entity.Service;
import com.kf5.entity.TicketField;

import java.util.List;
import java.util.Map;

public interface OrderDetailActivityResponseAPI extends BaseResponseAPI {
    void onLoadGetTicketEditForm(int statusCode, String errorCode, String errorMsg,
                                 int currentPage, int perPage,
                                 List<TicketField> ticketFieldList, OrderDetails orderDetails);
    /**
     * Unmarking and marking share the same two-value shape, so only which method fires tells the
     * view which action finished.
     */
    void onLoadDeleteMarkTicketData(int statusCode, String errorCode);
    void onLoadMarkTicketData(int statusCode, String errorCode);

    void onLoadGroupsAndAgentsData(int statusCode, String errorCode, Map<String, Service> serviceHashMap);

}
