/*
 * Two onLoadResult overloads: one carries the ticket list, the other only status and error codes.
 */
package com.kf5.mvp.api.response;

import com.kf5.entity.OrderDetails;

import java.util.List;

public interface OrderMarkerActivityResponseAPI extends BaseResponseAPI {
    void onLoadResult(List<OrderDetails> orderDetailsList);
    void onLoadResult(int statusCode, String errorCode);
}
