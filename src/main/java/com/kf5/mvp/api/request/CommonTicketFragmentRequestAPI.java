/*
 * Contract for a single filtered ticket-list request, with filters passed as a string map.
 */
package com.kf5.mvp.api.request;

import com.kf5.internet.retrofit.subscriber.HttpSubscriber;

import java.util.Map;

public interface CommonTicketFragmentRequestAPI {
    /**
     * 根据筛选条件获取用户的当前工单列表数据
     */
    void getCommonTicketsByFilters(HttpSubscriber.HttpRequestType httpRequestType,Map<String, String> params);
}
