/*
 * Loads one page of orders for a user and delivers the parsed result to the view.
 * getUsersSubmitOrders only forwards to an InfoOrderFragmentController constructed with this
 * presenter as its listener, and the controller's reply arrives in onLoadResult or onLoadError.
 * Results go to the InfoOrderFragmentResponseAPI supplied to the constructor, which is checked for
 * null before each call.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.gson.ModelManager;
import com.kf5.mvp.api.request.InfoOrderFragmentRequestAPI;
import com.kf5.mvp.api.response.InfoOrderFragmentResponseAPI;
import com.kf5.mvp.controller.InfoOrderFragmentController;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

import java.util.ArrayList;
import java.util.List;

public class InfoOrderFragmentPresenter extends BasePresenter implements OnLoadDataListenerWithErrorBack{
    private InfoOrderFragmentResponseAPI infoOrderFragmentResponseAPI;
    private InfoOrderFragmentRequestAPI infoOrderFragmentRequestAPI;

    public InfoOrderFragmentPresenter(Context context, InfoOrderFragmentResponseAPI infoOrderFragmentResponseAPI) {
        super(context);
        this.infoOrderFragmentResponseAPI = infoOrderFragmentResponseAPI;
        this.infoOrderFragmentRequestAPI = new InfoOrderFragmentController(context, this);
    }


    public void getUsersSubmitOrders(boolean isShowDialog, String userID, String page) {
        infoOrderFragmentRequestAPI.getUsersSubmitOrders(isShowDialog, userID, page);
    }

    @Override
    public void onLoadResult(String data) {
        try {
            JSONObject object = JSONObject.parseObject(data);
            // A missing error key reads as 0 with getIntValue, which sends the reply down the
            // success branch.
            int error = object.getIntValue("error");
            String message = object.getString("message");
            int page = 0;
            int pageSize = 0;
            int count = 0;
            List<OrderDetails> orderDetailses = new ArrayList<>();

            // Paging values and the list are filled only when error is 0; otherwise the view gets
            // zeros, an empty list and the server's message.
            if (error == 0) {
                page = object.getIntValue("page");
                pageSize = object.getIntValue("pagesize");
                count = object.getIntValue("count");
                JSONArray array = object.getJSONArray("datas");
                // A missing datas key leaves array null, so toString throws and the catch swallows
                // the failure with no callback to the view.
                orderDetailses.addAll(ModelManager.getInstance().buildOrderDetails(array.toString()));
            }
            if (infoOrderFragmentResponseAPI != null) {
                infoOrderFragmentResponseAPI.onLoadResult(error, message, page, pageSize, count, orderDetailses);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadError() {
        if (infoOrderFragmentResponseAPI != null) {
            infoOrderFragmentResponseAPI.onLoadError();
        }
    }
}
