/*
 * Loads preset replies (macros), and the actions of one macro, through
 * OrderPresetReplyActivityController, which calls back into this presenter. getMacros ends in
 * loadGetMacrosData and getMacroActions ends in loadGetMacroActionsData. The list reply is parsed
 * into OrderReply objects here. The actions reply is passed on raw for the view to read. When a
 * body fails to parse, the stack trace is printed and the view is not called.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.OrderReply;
import com.kf5.entity.gson.ModelManager;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.OrderPresetReplyActivityRequestAPI;
import com.kf5.mvp.api.response.OrderPresetReplyActivityResponseAPI;
import com.kf5.mvp.controller.OrderPresetReplyActivityController;
import com.kf5.mvp.controller.api.OnLoadOrderPresetReplyListener;

import java.util.ArrayList;
import java.util.List;

public class OrderPresetReplyActivityPresenter extends BasePresenter implements OnLoadOrderPresetReplyListener {
    private OrderPresetReplyActivityRequestAPI orderPresetReplyActivityRequestAPI;
    private OrderPresetReplyActivityResponseAPI orderPresetReplyActivityResponseAPI;

    public OrderPresetReplyActivityPresenter(Context mContext, OrderPresetReplyActivityResponseAPI orderPresetReplyActivityResponseAPI) {
        super(mContext);
        this.orderPresetReplyActivityResponseAPI = orderPresetReplyActivityResponseAPI;
        // The presenter itself is the listener, so both requests report to the two load methods
        // below.
        orderPresetReplyActivityRequestAPI = new OrderPresetReplyActivityController(mContext, this);
    }

    /**
     * 请求预设回复
     *
     * @param requestType
     */
    public void getMacros(HttpSubscriber.HttpRequestType requestType) {
        orderPresetReplyActivityRequestAPI.getMacros(requestType);
    }

    /**
     * 获取预设回复详情
     *
     * @param requestType
     * @param macroId
     */
    public void getMacroActions(HttpSubscriber.HttpRequestType requestType, String macroId) {
        orderPresetReplyActivityRequestAPI.getMacroActions(requestType, macroId);
    }

    @Override
    public void loadGetMacrosData(String result) {
        try {
            JSONObject jSONObject = JSONObject.parseObject(result);
            // fastjson returns 0 when "error" is missing, and the next check treats that as
            // success.
            resultCode = jSONObject.getIntValue("error");
            resultMessage = jSONObject.getString("message");
            List<OrderReply> orderReplyList = new ArrayList<>();
            // Only a zero code reads "datas". On any other code the view still gets the code and
            // message, with an empty list rather than null.
            if (resultCode == 0) {
                JSONArray datas = jSONObject.getJSONArray("datas");
                String orderReplyJson = datas.toString();
                orderReplyList.addAll(ModelManager.getInstance().buildOrderReplyList(orderReplyJson));
            }
            if (orderPresetReplyActivityResponseAPI != null) {
                orderPresetReplyActivityResponseAPI.onLoadOrderReplyList(resultCode, resultMessage, orderReplyList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void loadGetMacroActionsData(String result) {
        try {
            JSONObject jSONObject = JSONObject.parseObject(result);
            // These are locals, unlike in the list call, so the inherited result fields stay
            // unchanged.
            int errorCode = jSONObject.getIntValue("error");
            String errorMessage = jSONObject.getString("message");
            if (orderPresetReplyActivityResponseAPI != null) {
                // The whole response string is handed over, so the view does its own parsing of
                // the macro's actions.
                orderPresetReplyActivityResponseAPI.onLoadMacroActionsList(errorCode, errorMessage, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
