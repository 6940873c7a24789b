/*
 * Loads ticket view categories and flattens them into one list for an OrderFragmentResponseAPI
 * listener. getViewsClassify asks an OrderFragmentController that reports to this presenter.
 * onLoadResult reads the "datas" object and appends the "agents", "me" and "slas" groups in that
 * order, then an optional "mark" group. Each group starts with a TicketClassfiy flagged as a title
 * row with a fixed label, followed by the group's entries. Headers and items can therefore be
 * shown in one sequence, and load failures go to the listener's onLoadError.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.entity.TicketClassfiy;
import com.kf5.entity.gson.ModelManager;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.OrderFragmentRequestAPI;
import com.kf5.mvp.api.response.OrderFragmentResponseAPI;
import com.kf5.mvp.controller.OrderFragmentController;
import com.kf5.mvp.controller.api.OnLoadDataListenerWithErrorBack;

import java.util.ArrayList;
import java.util.List;

public class OrderFragmentPresenter extends BasePresenter implements OnLoadDataListenerWithErrorBack {
    private OrderFragmentResponseAPI orderFragmentResponseAPI;
    private OrderFragmentRequestAPI orderFragmentRequestAPI;

    public OrderFragmentPresenter(Context context, OrderFragmentResponseAPI orderFragmentResponseAPI) {
        super(context);
        this.orderFragmentResponseAPI = orderFragmentResponseAPI;
        // The controller reports to this presenter, covering both onLoadResult and onLoadError.
        orderFragmentRequestAPI = new OrderFragmentController(context, this);
    }

    public void getViewsClassify(HttpSubscriber.HttpRequestType httpRequestType) {
        if (orderFragmentRequestAPI != null)
            orderFragmentRequestAPI.getViewsClassify(httpRequestType);
    }

    @Override
    public void onLoadResult(String json_str, boolean isCache) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(json_str);
            this.resultCode = jsonObject.getIntValue("error");
            this.resultMessage = jsonObject.getString("message");
            List<TicketClassfiy> classfies = new ArrayList<TicketClassfiy>();
            if (resultCode == 0) {
                // If "datas" is missing, datasObj is null and the next line throws into the catch,
                // so no callback is made.
                JSONObject datasObj = jsonObject.getJSONObject("datas");
                JSONArray agentsArray = datasObj.getJSONArray("agents");
                // A null or empty array adds nothing, not even its header. For example, 2 agents
                // entries and an empty "me" array give one header and 2 items before the later
                // groups.
                if (agentsArray != null && agentsArray.size() > 0) {
                    TicketClassfiy ticketClassfiyAgents = new TicketClassfiy();
                    ticketClassfiyAgents.setTitle(true);
                    ticketClassfiyAgents.setContent("公共的分类");
                    classfies.add(ticketClassfiyAgents);
                    String agentsArrayS = agentsArray.toString();
                    List<TicketClassfiy> ticketClassfiyListAgents = ModelManager.getInstance().buildTicketClassfiyList(agentsArrayS);
                    classfies.addAll(ticketClassfiyListAgents);
                }
                // The "me" group follows the same header-then-items pattern and always lands after
                // any agents entries.
                JSONArray meArray = datasObj.getJSONArray("me");
                if (meArray != null && meArray.size() > 0) {
                    TicketClassfiy ticketClassfiyMe = new TicketClassfiy();
                    ticketClassfiyMe.setTitle(true);
                    ticketClassfiyMe.setContent("我的分类");
                    classfies.add(ticketClassfiyMe);
                    String meArrayS = meArray.toString();
                    List<TicketClassfiy> ticketClassfiyListMe = ModelManager.getInstance().buildTicketClassfiyList(meArrayS);
                    classfies.addAll(ticketClassfiyListMe);
                }
                // The "slas" group uses the same pattern and is appended after the agents and me
                // entries.
                JSONArray sureViewsArray = datasObj.getJSONArray("slas");
                if (sureViewsArray != null && sureViewsArray.size() > 0) {
                    TicketClassfiy ticketClassfiy = new TicketClassfiy();
                    ticketClassfiy.setTitle(true);
                    ticketClassfiy.setContent("SLA服务目标");
                    classfies.add(ticketClassfiy);
                    String sureViewsS = sureViewsArray.toString();
                    List<TicketClassfiy> ticketClassfiyList = ModelManager.getInstance().buildTicketClassfiyList(sureViewsS);
                    classfies.addAll(ticketClassfiyList);
                }
                // The mark group has no item array. It is one header plus a single entry whose
                // text is set through the String overload of setTitle and whose count comes from
                // "ticket_nums" as a string. If "mark" is present but null, markObj is null and
                // getString throws into the catch.
                if (datasObj.containsKey("mark")) {
                    JSONObject markObj = datasObj.getJSONObject("mark");
                    String ticket_nums = markObj.getString("ticket_nums");
                    TicketClassfiy markTitle = new TicketClassfiy();
                    markTitle.setTitle(true);
                    markTitle.setContent("星标工单");
                    classfies.add(markTitle);
                    TicketClassfiy markItem = new TicketClassfiy();
                    markItem.setTitle("星标工单");
                    markItem.setTicketNums(ticket_nums);
                    classfies.add(markItem);
                }
            }
            // On a non-zero code the listener still receives the code, the message and an empty
            // list.
            if (orderFragmentResponseAPI != null)
                orderFragmentResponseAPI.onLoadResult(resultCode, resultMessage, classfies);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes a load failure straight to the listener.
     */
    @Override
    public void onLoadError() {
        if (orderFragmentResponseAPI != null)
            orderFragmentResponseAPI.onLoadError();
    }
}
