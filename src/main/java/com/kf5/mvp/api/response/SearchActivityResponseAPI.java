/*
 * Returns an OrderDetails list with status and error codes; it has no separate load-error
 * callback.
 */
package com.kf5.mvp.api.response;

import com.kf5.entity.OrderDetails;

import java.util.List;

public interface SearchActivityResponseAPI {
    void onLoadResult(int statusCode, String errorCode, List<OrderDetails> orderDetailsList);
}
