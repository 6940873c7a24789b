/*
 * Loads tickets and ticket groups for a view and passes them, with paging numbers, to an
 * OrderListResponseAPI listener. getViewTickets forwards the request type, start time, field and
 * type to an OrderListController that reports back here. onLoadResult parses OrderDetails from
 * "datas.tickets", builds TicketGroup labels from "datas.ticket_groups" and reads page, pagesize
 * and count. The isCache flag is passed through unchanged, so the listener learns whether the
 * reply was cached.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.TicketGroup;
import com.kf5.entity.gson.ModelManager;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.OrderListRequestAPI;
import com.kf5.mvp.api.response.OrderListResponseAPI;
import com.kf5.mvp.controller.OrderListController;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

import java.util.ArrayList;
import java.util.List;

public class OrderListPresenter extends BasePresenter implements OnLoadDataListenerWithErrorBack {
    private OrderListResponseAPI orderListResponseAPI;
    private OrderListRequestAPI orderListRequestAPI;

    public OrderListPresenter(Context context, OrderListResponseAPI orderListResponseAPI) {
        super(context);
        this.orderListResponseAPI = orderListResponseAPI;
        orderListRequestAPI = new OrderListController(context, this);
    }

    public void getViewTickets(HttpSubscriber.HttpRequestType httpRequestType, String start_time, String field, String type) {
        orderListRequestAPI.getViewTickets(httpRequestType, start_time, field, type);
    }

    @Override
    public void onLoadResult(String json_str, boolean isCache) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(json_str);
            this.resultCode = jsonObject.getIntValue("error");
            this.resultMessage = jsonObject.getString("message");
            List<OrderDetails> orderDetailsList = new ArrayList<OrderDetails>();
            List<TicketGroup> ticketGroupList = new ArrayList<TicketGroup>();

            // These stay 0 when the code is non-zero, so a failed load reports page 0, size 0 and
            // count 0.
            int page = 0, pageSize = 0, count = 0;
            if (this.resultCode == 0) {
                JSONObject dataObj = jsonObject.getJSONObject("datas");
                 // Paging values are read from the top-level object, not from "datas". A missing
                 // key gives 0 through getIntValue.
                 page = jsonObject.getIntValue("page");
                 pageSize = jsonObject.getIntValue("pagesize");
                 count = jsonObject.getIntValue("count");
                // Both keys are optional; a missing one leaves its list empty without failing.
                if (dataObj.containsKey("tickets")) {
                    JSONArray dataArray = dataObj.getJSONArray("tickets");
                    String datas_str = dataArray.toString();
                    orderDetailsList.addAll(ModelManager.getInstance().buildOrderDetails(datas_str));
                }
                if (dataObj.containsKey("ticket_groups")) {
                    JSONArray groups_array = dataObj.getJSONArray("ticket_groups");
                    int size = groups_array.size();
                    for (int i = 0; i < size; i++) {
                        JSONObject groupObj = groups_array.getJSONObject(i);
                        String group_name = groupObj.getString("name");
                        String key_str = groupObj.getString("key");
                        String count_str = groupObj.getString("count");
                        // The label joins name and count, so name "Open" with count "12" gives
                        // "Open(12)". The count is kept as a string, so a missing count shows as
                        // "Open(null)".
                        TicketGroup group = new TicketGroup(group_name + "(" + count_str + ")");
                        group.key = key_str;
                        group.name = group_name;
                        group.count = count_str;
                        ticketGroupList.add(group);
                    }
                }
            }
            if (orderListResponseAPI != null)
                orderListResponseAPI.onLoadResult(resultCode, resultMessage, orderDetailsList, ticketGroupList, page, pageSize, count, isCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a failure without building any lists or paging values.
     */
    @Override
    public void onLoadError() {
        if (orderListResponseAPI != null)
            orderListResponseAPI.onLoadError();
    }
}
