/*
 * Loads OrderEvent records from a given URL and delivers them to an
 * OrderAllIncidentActivityResponseAPI listener. getTicketEventsUrl forwards the request type and
 * URL to an OrderAllIncidentActivityController that reports back to this presenter. The reply
 * comes either through onLoadResult with its text or through onLoadError. Parsed results and
 * errors go to the same listener, and each forward is skipped when that listener is null.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.OrderEvent;
import com.kf5.entity.gson.ModelManager;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.OrderAllIncidentActivityRequestAPI;
import com.kf5.mvp.api.response.OrderAllIncidentActivityResponseAPI;
import com.kf5.mvp.controller.OrderAllIncidentActivityController;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

import java.util.ArrayList;
import java.util.List;

public class OrderAllIncidentActivityPresenter extends BasePresenter implements OnLoadDataListenerWithErrorBack {
    private OrderAllIncidentActivityResponseAPI orderAllIncidentActivityResponseAPI;
    private OrderAllIncidentActivityRequestAPI orderAllIncidentActivityRequestAPI;


    public OrderAllIncidentActivityPresenter(Context context, OrderAllIncidentActivityResponseAPI orderAllIncidentActivityResponseAPI) {
        super(context);
        this.orderAllIncidentActivityResponseAPI = orderAllIncidentActivityResponseAPI;
        // This presenter is the controller's OnLoadDataListenerWithErrorBack, so both success and
        // failure come back here.
        orderAllIncidentActivityRequestAPI = new OrderAllIncidentActivityController(context, this);
    }

    public void getTicketEventsUrl(HttpSubscriber.HttpRequestType httpRequestType, String url) {
        orderAllIncidentActivityRequestAPI.getTicketEventsUrl(httpRequestType, url);
    }


    @Override
    public void onLoadResult(String json_str, boolean isCache) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(json_str);
            this.resultCode = jsonObject.getIntValue("error");
            this.resultMessage = jsonObject.getString("message");
            List<OrderEvent> orderEventList = new ArrayList<OrderEvent>();
            // Code 0 means success, and getIntValue also returns 0 for a missing "error" key. On
            // other codes the listener still gets the code and message, with an empty event list.
            if (resultCode == 0) {
                JSONArray dataArray;
                // If "datas" is absent, dataArray is null and toString throws. The catch only
                // prints it, so the listener hears nothing for that reply.
                dataArray = jsonObject.getJSONArray("datas");
                String data_str = dataArray.toString();
                orderEventList.addAll(ModelManager.getInstance().buildOrderEventList(data_str));
            }
            if (orderAllIncidentActivityResponseAPI != null)
                orderAllIncidentActivityResponseAPI.onLoadResult(resultCode, resultMessage, orderEventList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a load failure as is; no reply text is involved.
     */
    @Override
    public void onLoadError() {
        if (orderAllIncidentActivityResponseAPI != null)
            orderAllIncidentActivityResponseAPI.onLoadError();
    }
}
