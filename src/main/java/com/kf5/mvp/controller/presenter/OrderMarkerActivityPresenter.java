/*
 * Fetches the flag list for orders through OrderMarkerActivityController and turns the raw reply
 * into OrderDetails objects for the view. The controller reports back to this presenter, so a
 * request sent by getMarkList returns through onLoadResult or onLoadError. A JSON array body means
 * success. Any other body is read as an error object with "error" and "message". Each view call is
 * skipped when the response API is null.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.gson.ModelManager;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.OrderMarkerActivityRequestAPI;
import com.kf5.mvp.api.response.OrderMarkerActivityResponseAPI;
import com.kf5.mvp.controller.OrderMarkerActivityController;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderMarkerActivityPresenter extends BasePresenter implements OnLoadDataListenerWithErrorBack {
    private OrderMarkerActivityRequestAPI orderMarkerActivityRequestAPI;
    private OrderMarkerActivityResponseAPI orderMarkerActivityResponseAPI;

    public OrderMarkerActivityPresenter(Context mContext, OrderMarkerActivityResponseAPI orderMarkerActivityResponseAPI) {
        super(mContext);
        this.orderMarkerActivityResponseAPI = orderMarkerActivityResponseAPI;
        // Passing this sends the controller's callbacks to onLoadResult and onLoadError below.
        orderMarkerActivityRequestAPI = new OrderMarkerActivityController(mContext, this);
    }

    /**
     * 获取旗标列表
     *
     * @param requestType
     * @param params
     */
    public void getMarkList(HttpSubscriber.HttpRequestType requestType, Map<String, String> params) {
        orderMarkerActivityRequestAPI.getMarkList(requestType, params);
    }

    @Override
    public void onLoadError() {
        if (orderMarkerActivityResponseAPI != null) {
            orderMarkerActivityResponseAPI.onLoadError();
        }

    }

    @Override
    public void onLoadResult(String result, boolean isCache) {
        // Success is told apart from an error object by parsing as an array first: parseArray
        // throws on an object body, which moves control to the catch. An exception thrown by the
        // view's callback also lands in that catch.
        try {
            JSONArray jsonArray = JSONArray.parseArray(result);
            List<OrderDetails> orderDetailsList = new ArrayList<>();
            String orderDetailsArray = jsonArray.toString();
            orderDetailsList.addAll(ModelManager.getInstance().buildOrderDetails(orderDetailsArray));
            if (orderMarkerActivityResponseAPI != null) {
                orderMarkerActivityResponseAPI.onLoadResult(orderDetailsList);
            }

        } catch (Exception e) {
            // 非数组时按错误对象解析
            try {
                JSONObject jsonObject = JSONObject.parseObject(result);
                // Stored in the inherited result fields. fastjson gives 0 when the "error" key is
                // missing.
                resultCode = jsonObject.getIntValue("error");
                resultMessage = jsonObject.getString("message");
                if (orderMarkerActivityResponseAPI != null) {
                    orderMarkerActivityResponseAPI.onLoadResult(resultCode, resultMessage);
                }
            } catch (Exception ee) {
                // Reached when the body is neither an array nor a parseable object, so the view
                // handles it as a load failure.
                if (orderMarkerActivityResponseAPI != null) {
                    orderMarkerActivityResponseAPI.onLoadError();
                }
            }

        }
    }
}
