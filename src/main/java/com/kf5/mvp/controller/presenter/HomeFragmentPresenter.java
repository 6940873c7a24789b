/*
 * Fetches the tickets with new replies for the home screen. The presenter is itself the
 * controller's listener: onLoadResult parses the reply's "datas.tickets" array into OrderDetails,
 * and onLoadError relays failures to the view.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.gson.ModelManager;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.HomeFragmentRequestAPI;
import com.kf5.mvp.api.response.HomeFragmentResponseAPI;
import com.kf5.mvp.controller.HomeFragmentController;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentPresenter extends BasePresenter implements OnLoadDataListenerWithErrorBack {
    private HomeFragmentResponseAPI homeFragmentResponseAPI;

    private HomeFragmentRequestAPI homeFragmentRequestAPI;

    public HomeFragmentPresenter(Context context, HomeFragmentResponseAPI homeFragmentResponseAPI) {
        super(context);
        this.homeFragmentResponseAPI = homeFragmentResponseAPI;
        // Passing this makes the presenter receive the controller's replies directly, with no
        // separate callback object.
        this.homeFragmentRequestAPI = new HomeFragmentController(context, this);
    }

    /**
     * 获取带有新回复的工单
     *
     * @param httpRequestType 请求类型
     */
    public void getViewsNewReply(HttpSubscriber.HttpRequestType httpRequestType) {
        homeFragmentRequestAPI.getViewsNewReply(httpRequestType);
    }

    @Override
    public void onLoadResult(String result, boolean isCache) {
        try {
            JSONObject jo = JSONObject.parseObject(result);
            // Stored in the inherited fields rather than in locals, so the latest reply's code and
            // message remain on the presenter after the call.
            resultCode = jo.getIntValue("error");
            resultMessage = jo.getString("message");
            List<OrderDetails> orderDetailsList = new ArrayList<>();
            if (resultCode == RESULT_OK) {
                JSONObject datas = jo.getJSONObject("datas");
                // Here the ticket array sits one level deeper, under "datas" and then "tickets".
                JSONArray tickets = datas.getJSONArray("tickets");
                orderDetailsList.addAll(ModelManager.getInstance().buildOrderDetails(tickets
                        .toString()));
            }
            if (homeFragmentResponseAPI != null) {
                // isCache is not forwarded; the view cannot tell cached results from fresh ones.
                homeFragmentResponseAPI.onLoadResult(resultCode, resultMessage, orderDetailsList);
            }
        } catch (Exception e) {
            // Malformed replies are only printed; the view gets neither a result nor an error.
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadError() {
        if (homeFragmentResponseAPI != null) {
            homeFragmentResponseAPI.onLoadError();
        }
    }
}
