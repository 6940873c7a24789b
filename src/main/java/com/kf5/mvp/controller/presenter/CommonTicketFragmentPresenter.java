/*
 * Loads ticket lists filtered by caller-supplied parameters. getCommonTickets forwards the filters
 * to a CommonTicketFragmentController. The controller's replies arrive at the inner
 * RequestCallback, which parses the paging numbers and ticket list and passes them to the view
 * with the controller's isCache flag.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.gson.ModelManager;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.CommonTicketFragmentRequestAPI;
import com.kf5.mvp.api.response.CommonTicketFragmentResponseAPI;
import com.kf5.mvp.controller.CommonTicketFragmentController;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonTicketFragmentPresenter extends BasePresenter {
    private CommonTicketFragmentRequestAPI requestAPI;
    private CommonTicketFragmentResponseAPI responseAPI;

    public CommonTicketFragmentPresenter(Context context, CommonTicketFragmentResponseAPI responseAPI) {
        super(context);

        this.responseAPI = responseAPI;
        this.requestAPI = new CommonTicketFragmentController(context, new RequestCallback());
    }

    public void getCommonTickets(HttpSubscriber.HttpRequestType httpRequestType, Map<String, String> params) {
        requestAPI.getCommonTicketsByFilters(httpRequestType, params);
    }

    private class RequestCallback implements OnLoadDataListenerWithErrorBack {

        @Override
        public void onLoadError() {
            if (responseAPI != null) {
                responseAPI.onLoadError();
            }
        }

        @Override
        public void onLoadResult(String result, boolean isCache) {
            try {
                JSONObject jo = JSONObject.parseObject(result);
                int resultCode = jo.getIntValue("error");
                String resultMsg = jo.getString("message");
                // Paging values default to 0 and the list defaults to empty, so a non-OK reply
                // still reaches the view with these defaults.
                int page = 0;
                int pagesize = 0;
                int count = 0;
                List<OrderDetails> orderDetailsList = new ArrayList<OrderDetails>();
                if (resultCode == RESULT_OK) {
                    // Paging is read from the top-level keys "page", "pagesize" and "count", not
                    // from the meta.pagination block that getPaginationData handles.
                    page = jo.getIntValue("page");
                    pagesize = jo.getIntValue("pagesize");
                    count = jo.getIntValue("count");
                    JSONArray datas = jo.getJSONArray("datas");
                    orderDetailsList.addAll(ModelManager.getInstance().buildOrderDetails(datas
                            .toString()));
                }
                if (responseAPI != null) {
                    // isCache is passed through unchanged, so the view can tell cached data from a
                    // fresh reply.
                    responseAPI.onLoadResult(resultCode, resultMsg, page, pagesize, count, orderDetailsList, isCache);
                }
            } catch (Exception e) {
                // A parse error produces no view callback at all.
                e.printStackTrace();
            }
        }
    }
}
