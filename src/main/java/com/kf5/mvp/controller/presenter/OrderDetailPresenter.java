/*
 * Backs a ticket detail screen in four ways: loading the ticket's edit form, loading groups and
 * agents, and adding or removing a ticket mark for an email. Each public method forwards to an
 * OrderDetailController built with this presenter as its OnLoadOrderDetailDataListener. The onLoad
 * methods below parse each raw reply with fastjson and hand the result to the
 * OrderDetailActivityResponseAPI. Unlike the inherited fields used elsewhere, the handlers keep
 * the error code and message in local variables. A parse failure is printed, and no callback is
 * made.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.Person;
import com.kf5.entity.Service;
import com.kf5.entity.TicketField;
import com.kf5.entity.gson.ModelManager;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.model.service.ItemType;
import com.kf5.model.service.ParseCloud;
import com.kf5.mvp.api.request.OrderDetailActivityRequestAPI;
import com.kf5.mvp.api.response.OrderDetailActivityResponseAPI;
import com.kf5.mvp.controller.OrderDetailController;
import com.kf5.mvp.controller.api.OnLoadOrderDetailDataListener;
import com.norrelin.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderDetailPresenter extends BasePresenter implements OnLoadOrderDetailDataListener {
    private OrderDetailActivityRequestAPI orderDetailActivityRequestAPI;
    private OrderDetailActivityResponseAPI orderDetailActivityResponseAPI;

    public OrderDetailPresenter(Context context, OrderDetailActivityResponseAPI orderDetailActivityResponseAPI) {
        super(context);
        this.orderDetailActivityResponseAPI = orderDetailActivityResponseAPI;
        orderDetailActivityRequestAPI = new OrderDetailController(context, this);
    }

    public void getTicketEditForm(HttpSubscriber.HttpRequestType httpRequestType, Map<String, String> params) {
        orderDetailActivityRequestAPI.getTicketEditForm(httpRequestType, params);
    }

    public void getGroupsAndAgents() {
        orderDetailActivityRequestAPI.getGroupsAndAgents();
    }

    public void deleteMarkTicket(String ticketId, String email) {
        orderDetailActivityRequestAPI.deleteMarkTicket(ticketId, email);
    }

    public void markTicket(String ticketId, String email) {
        orderDetailActivityRequestAPI.markTicket(ticketId, email);
    }

    /**
     * Builds a map from each Service's name to that Service, one put per element of "datas". Two
     * services with the same name leave only the later one, because put replaces the earlier
     * entry. On a non-zero code the map is sent empty.
     */
    @Override
    public void onLoadGroupsAndAgentsData(String json_str) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(json_str);
            int resultCode = jsonObject.getIntValue("error");
            String resultMessage = jsonObject.getString("message");
            Map<String, Service> serviceMap = new ArrayMap<String, Service>();
            if (resultCode == 0) {
                JSONArray dataArray = jsonObject.getJSONArray("datas");
                int size = dataArray.size();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject1 = dataArray.getJSONObject(i);
                    String data_str = jsonObject1.toString();
                    Service service = ModelManager.getInstance().buildService(data_str);
                    serviceMap.put(service.getName(), service);
                }
            }
            if (orderDetailActivityResponseAPI != null)
                orderDetailActivityResponseAPI.onLoadGroupsAndAgentsData(resultCode, resultMessage, serviceMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces the ticket's editable fields, the ticket itself and the ids of its neighbours. The
     * custom form fields are filtered and the requester is put in front. next_id and previous_id
     * stay 0 when the code is non-zero or when the key is missing. The raw json_str is passed to
     * the listener as well.
     */
    @Override
    public void onLoadGetTicketEditForm(String json_str) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(json_str);
            int resultCode = jsonObject.getIntValue("error");
            String resultMessage = jsonObject.getString("message");
            List<TicketField> ticketFieldList = new ArrayList<TicketField>();
            OrderDetails orderDetails = null;
            int nextId = 0, previousId = 0;
            if (resultCode == 0) {
                JSONObject dataObj = null;
                JSONObject ticketObj = null;
                dataObj = jsonObject.getJSONObject("datas");
                JSONObject formObject = dataObj.getJSONObject("form");
                List<TicketField> customTicketField = TicketField.buildCustomTicketField(formObject);
                //去掉不需要的字段
                List<TicketField> readlyRemoveFields = new ArrayList<TicketField>();
                // Matching fields are collected first and then removed in one removeAll call.
                // Removing from customTicketField while this for-each loop walks it would throw
                // ConcurrentModificationException.
                for (TicketField field : customTicketField) {
                    String name = field.getName();
                    // TextUtils.equals accepts null, so a field without a name is kept, not
                    // dropped.
                    if (TextUtils.equals("public", name) || TextUtils.equals("content", name)) {
                        readlyRemoveFields.add(field);
                    }
                }
                customTicketField.removeAll(readlyRemoveFields);
                ticketFieldList.addAll(customTicketField);
                ticketObj = dataObj.getJSONObject("ticket");
                // The value from ParseCloud is cast to OrderDetails. If it is anything else, the
                // ClassCastException ends in the catch and no callback is made.
                orderDetails = (OrderDetails) ParseCloud.INSTANCE.getJsonObject(ItemType.TICKET, ticketObj);
                // Inserting at index 0 puts the requester ahead of every form field. Without a
                // requester, the list holds only the filtered custom fields.
                if (orderDetails.getRequester() != null)
                    ticketFieldList.add(0, buildRequesterField(orderDetails));
                nextId = dataObj.getIntValue("next_id");
                previousId = dataObj.getIntValue("previous_id");
            }
            if (orderDetailActivityResponseAPI != null)
                orderDetailActivityResponseAPI.onLoadGetTicketEditForm(resultCode, resultMessage, json_str, nextId, previousId, ticketFieldList, orderDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a required field named "requester", labelled from the order_originator string
     * resource. The shown value prefers the requester's name and falls back to the user name; if
     * both are empty, no show value is set. The caller must make sure getRequester() is non-null,
     * as onLoadGetTicketEditForm does before calling.
     */
    private TicketField buildRequesterField(OrderDetails orderDetails) {
        TicketField ticketField = new TicketField();
        ticketField.setName("requester");
        ticketField.setRequired(true);
        ticketField.setLabel(context.getResources().getString(R.string.order_originator));

        Person requester = orderDetails.getRequester();
        String showName = requester.getName();
        if (TextUtils.isEmpty(showName)) {
            showName = requester.getUserName();
            if (TextUtils.isEmpty(showName)) {

            } else ticketField.setShowValue(showName);
        } else
            ticketField.setShowValue(showName);
        return ticketField;
    }

    /**
     * Forwards only the error code and message; no data is read from the reply.
     * onLoadMarkTicketData below does the same for adding a mark.
     */
    @Override
    public void onLoadDeleteMarkTicketData(String json_str) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(json_str);
            int resultCode = jsonObject.getIntValue("error");
            String resultMessage = jsonObject.getString("message");
            if (orderDetailActivityResponseAPI != null) {
                orderDetailActivityResponseAPI.onLoadDeleteMarkTicketData(resultCode, resultMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onLoadMarkTicketData(String json_str) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(json_str);
            int resultCode = jsonObject.getIntValue("error");
            String resultMessage = jsonObject.getString("message");
            if (orderDetailActivityResponseAPI != null) {
                orderDetailActivityResponseAPI.onLoadMarkTicketData(resultCode, resultMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes a failure on to the listener; nothing is parsed.
     */
    @Override
    public void onLoadError() {
        if (orderDetailActivityResponseAPI != null) {
            orderDetailActivityResponseAPI.onLoadError();
        }
    }
}
