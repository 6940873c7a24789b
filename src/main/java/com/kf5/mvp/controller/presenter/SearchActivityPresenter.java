/*
 * Searches tickets by keyword through SearchActivityController and turns the reply into
 * OrderDetails for the view. The controller calls back into onLoadResult with the raw body. A zero
 * "error" code reads the tickets from datas.tickets. The view always receives the code, the
 * message and a list, which is empty on an error code or when "tickets" is absent. Parse failures
 * are printed and the view is not called.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.gson.ModelManager;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.SearchActivityRequestAPI;
import com.kf5.mvp.api.response.SearchActivityResponseAPI;
import com.kf5.mvp.controller.SearchActivityController;
import com.kf5.mvp.controller.api.OnLoadDataListener;

import java.util.ArrayList;
import java.util.List;

public class SearchActivityPresenter extends BasePresenter implements OnLoadDataListener {
    private SearchActivityRequestAPI searchActivityRequestAPI;
    private SearchActivityResponseAPI searchActivityResponseAPI;

    public SearchActivityPresenter(Context mContext, SearchActivityResponseAPI searchActivityResponseAPI) {
        super(mContext);
        this.searchActivityResponseAPI = searchActivityResponseAPI;
        searchActivityRequestAPI = new SearchActivityController(mContext, this);
    }

    /**
     * 获取搜索工单内容
     *
     * @param requestType
     * @param keywords
     */
    public void getSearchTickets(HttpSubscriber.HttpRequestType requestType, String keywords) {
        searchActivityRequestAPI.getSearchTickets(requestType, keywords);
    }

    @Override
    public void onLoadResult(String result, boolean isCache) {
        try {
            JSONObject jSONObject = JSONObject.parseObject(result);
            // Kept in the inherited result fields. fastjson gives 0 for a missing "error" key,
            // which counts as success.
            resultCode = jSONObject.getIntValue("error");
            resultMessage = jSONObject.getString("message");
            List<OrderDetails> orderDetailsList = new ArrayList<>();
            if (resultCode == 0) {
                // On a zero code, "datas" has to be an object. If it is absent, the next line
                // throws and the catch skips the view.
                JSONObject datas = jSONObject.getJSONObject("datas");
                if (datas.containsKey("tickets")) {
                    JSONArray ticketsArray = datas.getJSONArray("tickets");
                    String orderDetailsJson = ticketsArray.toString();
                    orderDetailsList.addAll(ModelManager.getInstance().buildOrderDetails(orderDetailsJson));
                }
            }
            if (searchActivityResponseAPI != null) {
                searchActivityResponseAPI.onLoadResult(resultCode, resultMessage, orderDetailsList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
