/*
 * Delivers a list of OrderEvent with status and error codes, plus the inherited load-error
 * callback.
 */
package com.kf5.mvp.api.response;

import com.kf5.entity.OrderEvent;

import java.util.List;

public interface OrderAllIncidentActivityResponseAPI extends BaseResponseAPI{
    void onLoadResult(int statusCode, String errorCode, List<OrderEvent> orderEventList);
}
