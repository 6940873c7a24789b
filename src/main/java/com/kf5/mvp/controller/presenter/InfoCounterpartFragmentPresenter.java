/*
 * Requests one page of orders for a user and turns the JSON reply into typed values for the view.
 * getAgentCCSOrders delegates to an InfoCounterpartFragmentController that is built with this
 * presenter as its load listener, so replies come back through onLoadResult or onLoadError. Both
 * callbacks forward to the InfoCounterpartFragmentResponseAPI passed to the constructor, skipping
 * it when that reference is null.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.gson.ModelManager;
import com.kf5.mvp.api.request.InfoCounterpartFragmentRequestAPI;
import com.kf5.mvp.api.response.InfoCounterpartFragmentResponseAPI;
import com.kf5.mvp.controller.InfoCounterpartFragmentController;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

import java.util.ArrayList;
import java.util.List;

public class InfoCounterpartFragmentPresenter extends BasePresenter implements OnLoadDataListenerWithErrorBack {
    private InfoCounterpartFragmentResponseAPI infoCounterpartFragmentResponseAPI;
    private InfoCounterpartFragmentRequestAPI infoCounterpartFragmentRequestAPI;

    public InfoCounterpartFragmentPresenter(Context context,  InfoCounterpartFragmentResponseAPI infoCounterpartFragmentResponseAPI) {
        super(context);
        this.infoCounterpartFragmentResponseAPI = infoCounterpartFragmentResponseAPI;
        this.infoCounterpartFragmentRequestAPI= new InfoCounterpartFragmentController(context,this);
    }

    /**
     * userID and page are passed on as given; nothing here checks them, and page stays a string
     * all the way to the controller.
     */
    public void getAgentCCSOrders(boolean isShowDialog, String userID, String page){
        infoCounterpartFragmentRequestAPI.getAgentCCSOrders(isShowDialog,userID,page);
    }

    @Override
    public void onLoadResult(String data) {
        try {
            JSONObject object = JSONObject.parseObject(data);
            // fastjson's getIntValue yields 0 for an absent key, so a reply with no error field is
            // treated as a success.
            int error = object.getIntValue("error");
            String message = object.getString("message");
            int page = 0;
            int pageSize = 0;
            int count = 0;
            List<OrderDetails> orderDetailses = new ArrayList<>();
            // On a non-zero error, page, pageSize and count stay 0 and the list stays empty, so
            // the view still gets a callback carrying the server message.
            if (error == 0) {

                page = object.getIntValue("page");
                pageSize = object.getIntValue("pagesize");
                count = object.getIntValue("count");
                // If datas is missing, array is null and toString throws; the catch then only
                // prints the trace and the view receives neither callback.
                JSONArray array = object.getJSONArray("datas");
                orderDetailses.addAll(ModelManager.getInstance().buildOrderDetails(array.toString()));
            }
            if (infoCounterpartFragmentResponseAPI!=null){
                infoCounterpartFragmentResponseAPI.onLoadResult(error,message,page,pageSize,count,orderDetailses);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadError() {
        if (infoCounterpartFragmentResponseAPI!=null){
            infoCounterpartFragmentResponseAPI.onLoadError();
        }
    }
}
