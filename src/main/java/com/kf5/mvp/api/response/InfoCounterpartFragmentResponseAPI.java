/*
 * Callback for a paged order result: code, message, current page, page count, total items and the
 * OrderDetails list.
 */
package com.kf5.mvp.api.response;

import com.kf5.entity.OrderDetails;

import java.util.List;

/**
 * 信息——对方（标记）的抽象结果接口
 */
public interface InfoCounterpartFragmentResponseAPI extends BaseResponseAPI {
    void onLoadResult(int resultCode, String message,int currentPage, int countPage, int totalItem,List<OrderDetails> orderDetailsList);
}
