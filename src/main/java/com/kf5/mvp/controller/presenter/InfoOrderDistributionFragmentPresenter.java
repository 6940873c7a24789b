/*
 * Fetches a page of orders for a user and reports the parsed page back to the view.
 * getAgentAcceptanceOrders hands the call to an InfoOrderDistributionFragmentController that holds
 * this presenter as its OnLoadDataListenerWithErrorBack, so the raw reply returns through
 * onLoadResult and failures through onLoadError. Each callback forwards to the
 * InfoOrderDistributionFragmentResponseAPI given at construction when it is not null.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.gson.ModelManager;
import com.kf5.mvp.api.request.InfoOrderDistributionFragmentRequestAPI;
import com.kf5.mvp.api.response.InfoOrderDistributionFragmentResponseAPI;
import com.kf5.mvp.controller.InfoOrderDistributionFragmentController;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

import java.util.ArrayList;
import java.util.List;

public class InfoOrderDistributionFragmentPresenter extends BasePresenter implements OnLoadDataListenerWithErrorBack {
    private InfoOrderDistributionFragmentResponseAPI infoOrderDistributionFragmentResponseAPI;
    private InfoOrderDistributionFragmentRequestAPI infoOrderDistributionFragmentRequestAPI;

    public InfoOrderDistributionFragmentPresenter(Context context, InfoOrderDistributionFragmentResponseAPI infoOrderDistributionFragmentResponseAPI) {
        super(context);
        this.infoOrderDistributionFragmentResponseAPI = infoOrderDistributionFragmentResponseAPI;
        this.infoOrderDistributionFragmentRequestAPI = new InfoOrderDistributionFragmentController(context, this);
    }

    public void getAgentAcceptanceOrders(boolean isShowDialog, String userID, String page) {
        infoOrderDistributionFragmentRequestAPI.getAgentAcceptanceOrders(isShowDialog, userID, page);
    }

    @Override
    public void onLoadResult(String data) {
        // The view's own onLoadResult is called inside this try, so an exception thrown there is
        // caught and printed just like a parse failure.
        try {
            JSONObject object = JSONObject.parseObject(data);
            int error = object.getIntValue("error");
            String message = object.getString("message");
            int page = 0;
            int pageSize = 0;
            int count = 0;
            List<OrderDetails> orderDetailses = new ArrayList<>();
            // Example: {"error":0,"page":2,"pagesize":10,"count":35,"datas":[...]} ends as
            // onLoadResult(0, message, 2, 10, 35, list), with the list built from the datas array;
            // a reply with error 1 ends as onLoadResult(1, message, 0, 0, 0, empty list).
            if (error == 0) {

                page = object.getIntValue("page");
                pageSize = object.getIntValue("pagesize");
                count = object.getIntValue("count");
                JSONArray array = object.getJSONArray("datas");
                // buildOrderDetails takes the array re-serialised to a string, so the order
                // entries are parsed a second time into OrderDetails objects.
                orderDetailses.addAll(ModelManager.getInstance().buildOrderDetails(array.toString()));
            }
            if (infoOrderDistributionFragmentResponseAPI != null) {
                infoOrderDistributionFragmentResponseAPI.onLoadResult(error, message, page, pageSize, count, orderDetailses);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadError() {
        // No detail travels with this callback, so the view cannot tell one failure from another.
        if (infoOrderDistributionFragmentResponseAPI != null) {
            infoOrderDistributionFragmentResponseAPI.onLoadError();
        }
    }
}
