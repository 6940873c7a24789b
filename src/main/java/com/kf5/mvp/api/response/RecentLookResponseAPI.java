/*
 * Hands over a list of OrderDetails only, without status or error codes.
 */
package com.kf5.mvp.api.response;

import com.kf5.entity.OrderDetails;

import java.util.List;

public interface RecentLookResponseAPI {
    void onLoadData(List<OrderDetails> orderDetailsList);
}
