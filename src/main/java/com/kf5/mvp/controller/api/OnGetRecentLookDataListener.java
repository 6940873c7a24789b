/*
 * A callback that receives a list of OrderDetails items for recent history.
 */
package com.kf5.mvp.controller.api;

import com.kf5.entity.OrderDetails;

import java.util.List;

public interface OnGetRecentLookDataListener {
    void onLoadResult(List<OrderDetails> historyTicketList);
}
