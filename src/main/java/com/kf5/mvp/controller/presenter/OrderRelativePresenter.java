/*
 * Manages the links between the current ticket and other tickets. It loads them into a grouped
 * list for the view, links an existing ticket by id, opens the new-ticket screen for a child, and
 * removes a link. Requests go through OrderRelativeController, whose replies arrive in the inner
 * ResultClass rather than in the presenter. Each load replaces the cached mTicketRelations, and
 * cancelTicketRelation searches that cache, so a removal finds its relation only after a load has
 * run. Create and cancel replies both end in notifyCreateTicketResult, which shows any error and
 * asks the view to refresh.
 */
package com.kf5.mvp.controller.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.InputType;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.create.ticket.AddNewTicketActivity;
import com.kf5.entity.Ticket;
import com.kf5.entity.TicketRelation;
import com.kf5.entity.TicketRelationCompat;
import com.kf5.entity.TicketRelativeUser;
import com.kf5.entity.gson.ModelManager;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.request.OrderRelativeRequestAPI;
import com.kf5.mvp.api.response.OrderRelativeResponseAPI;
import com.kf5.mvp.controller.OrderRelativeController;
import com.kf5.mvp.controller.api.OnLoadRelativeOrderResultListener;
import com.kf5.utils.ToastUtil;
import com.kf5.view.InputDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderRelativePresenter extends BasePresenter {
    private final String targetTicketId;
    private OrderRelativeResponseAPI mResponseAPI;
    private OrderRelativeRequestAPI mRequestAPI;
    /**
     * Raw relations from the last successful load. The list is cleared and refilled on each load,
     * and cancelTicketRelation reads it.
     */
    private List<TicketRelation> mTicketRelations;

    public OrderRelativePresenter(Context context, OrderRelativeResponseAPI responseAPI, String ticketId) {
        super(context);
        mTicketRelations = new ArrayList<>();
        this.mResponseAPI = responseAPI;
        mRequestAPI = new OrderRelativeController(context, new ResultClass());
        targetTicketId = ticketId;
    }

    public void getRelativeOrderList(HttpSubscriber.HttpRequestType requestType, Map<String, String> params) {
        mRequestAPI.getRelativeOrderById(requestType, params);
    }

    /**
     * Shows a dialog that accepts only numbers. On confirm, the typed id becomes the child of the
     * current ticket. Empty input sends no request.
     */
    public void createRelativeWithExist() {
        new InputDialog.Builder(context)
                .setTitle("关联工单")
                .setETHint("请输入要关联的工单id")
                .setPositiveBtnText("关联")
                .setETInputType(InputType.TYPE_CLASS_NUMBER)
                .setCancelClickListener(null)
                .setConfirmClickListener(new InputDialog.Builder.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(String text) {
                        if (!TextUtils.isEmpty(text)) {
                            Map<String, String> params = new HashMap<>();
                            params.put("child_ticket_id", text);
                            params.put("ticket_id", targetTicketId);
                            mRequestAPI.createRelativeTicketWithExist(params);
                        }
                    }
                }).show();
    }

    /**
     * Opens AddNewTicketActivity and passes the current ticket id under "add_parent_ticket_id".
     * This presenter gets no result back from that screen.
     */
    public void createRelativeWithNew() {
        Intent intent = new Intent();
        intent.setClass(context, AddNewTicketActivity.class);
        intent.putExtra("add_parent_ticket_id", targetTicketId);
        context.startActivity(intent);
    }

    /**
     * Maps a ticket id shown in the list to the relation id that the cancel request needs. Either
     * side of a relation can match, because the list holds tickets this one points to as well as
     * tickets that point to it. When several relations match, the last one's id is sent. When none
     * matches, id keeps its initial value.
     */
    public void cancelTicketRelation(int childTicketId) {
        String id = "";
        for (TicketRelation relation : mTicketRelations) {
            if (childTicketId == relation.getTicketId() || childTicketId == relation.getChildTicketId()) {
                id = "" + relation.getId();
            }
        }
        mRequestAPI.cancelTicketRelation(id);
    }

    /**
     * Listener handed to the controller. The load, create and cancel replies are all parsed here.
     */
    private class ResultClass implements OnLoadRelativeOrderResultListener {
        @Override
        public void onLoadRelativeOrderResult(String result) {
            try {
                JSONObject jsonObject = JSON.parseObject(result);
                // hasError already reports an error reply to the view, so this method continues
                // only for a successful one.
                if (!hasError(jsonObject)) {
                    JSONArray relations = jsonObject.getJSONArray("ticketRelations");
                    mTicketRelations.clear();
                    mTicketRelations.addAll(ModelManager.getInstance().buildTicketRelationList(relations.toString()));
                    List<TicketRelationCompat> compatList = new ArrayList<>();
                    // With no relations, the tickets and users arrays are not read and the view
                    // gets an empty list.
                    if (mTicketRelations.size() > 0) {
                        JSONArray ticketArray = jsonObject.getJSONArray("tickets");
                        List<Ticket> ticketList = ModelManager.getInstance().buildTicketList(ticketArray.toString());
                        JSONArray relativeUserArray = jsonObject.getJSONArray("users");
                        List<TicketRelativeUser> ticketRelativeUserList = ModelManager.getInstance().buildTicketRelativeUserList(relativeUserArray.toString());
                        // Indexes users by id so each ticket can be given its requester. A ticket
                        // whose requester id has no matching user keeps none.
                        Map<Integer, TicketRelativeUser> requsterMap = new ArrayMap<>();
                        for (TicketRelativeUser relativeUser : ticketRelativeUserList) {
                            requsterMap.put(relativeUser.getId(), relativeUser);
                        }
                        for (Ticket ticket : ticketList) {
                            int getRequsterId = ticket.getRequesterId();
                            if (requsterMap.containsKey(getRequsterId)) {
                                ticket.setTicketRelativeUser(requsterMap.get(getRequsterId));
                            }
                        }

                        List<TicketRelationCompat> activeList = new ArrayList<>();
                        List<TicketRelationCompat> passiveList = new ArrayList<>();

                        // A non-numeric ticket id throws here, and the catch at the end prints it
                        // without calling the view.
                        int currentTicketId = Integer.parseInt(targetTicketId);
                        Map<Integer, Ticket> ticketMap = new ArrayMap<>();
                        for (Ticket ticket : ticketList) {
                            ticketMap.put(ticket.getId(), ticket);
                        }
                        // Sorts each relation by direction. When the current ticket is the parent,
                        // the child ticket goes into activeList; otherwise the parent ticket goes
                        // into passiveList. Relations whose ticket is missing from "tickets" are
                        // dropped. Example with current ticket 10: relation (10 → 12) gives active
                        // ticket 12, and relation (7 → 10) gives passive ticket 7.
                        for (TicketRelation relation : mTicketRelations) {
                            TicketRelationCompat compat = new TicketRelationCompat(TicketRelationCompat.Type.RELATIVE_CONTENT);
                            int ticketId = relation.getTicketId();
                            if (ticketId == currentTicketId) {
                                if (ticketMap.containsKey(relation.getChildTicketId())) {
                                    compat.setTicket(ticketMap.get(relation.getChildTicketId()));
                                    activeList.add(compat);
                                }
                            } else {
                                if (ticketMap.containsKey(ticketId)) {
                                    compat.setTicket(ticketMap.get(ticketId));
                                    passiveList.add(compat);
                                }
                            }
                        }

                        // Each non-empty group is preceded by a header entry. The example above
                        // yields [ACTIVE header, 12, PASSIVE header, 7]. An empty group adds no
                        // header.
                        if (!activeList.isEmpty()) {
                            compatList.add(new TicketRelationCompat(TicketRelationCompat.Type.RELATIVE_ACTIVE));
                            compatList.addAll(activeList);
                        }

                        if (!passiveList.isEmpty()) {
                            compatList.add(new TicketRelationCompat(TicketRelationCompat.Type.RELATIVE_PASSIVE));
                            compatList.addAll(passiveList);
                        }
                    }
                    // The success code and message are fixed here, not read from the reply.
                    mResponseAPI.onLoadResult(0, "请求成功", compatList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadCreateRelativeTicketWithExist(String result) {
            notifyCreateTicketResult(result);
        }

        @Override
        public void onLoadCancelTicketRelationResult(String result) {
            notifyCreateTicketResult(result);
        }

        /**
         * 解析请求是否出现错误
         *
         * @param jsonObject 待解析的Json对象
         * @return 是否有错误
         */
        private boolean hasError(JSONObject jsonObject) {
            // Only the first entry of "errors" is reported, and the view gets an empty list with
            // it.
            if (jsonObject.containsKey("errors")) {
                JSONObject error = jsonObject.getJSONArray("errors").getJSONObject(0);
                int errorCode = error.getIntValue("code");
                String errorMessage = error.getString("message");
                if (mResponseAPI != null) {
                    mResponseAPI.onLoadResult(errorCode, errorMessage, Collections.<TicketRelationCompat>emptyList());
                }
                return true;
            }
            return false;
        }

        /**
         * Shared by the create and cancel replies. An error reply shows its first message as a
         * toast. The view is asked to refresh in every case, including after an error or an empty
         * body.
         */
        private void notifyCreateTicketResult(String result) {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject != null && jsonObject.containsKey("errors")) {
                    String errorMessage = jsonObject.getJSONArray("errors").getJSONObject(0).getString("message");
                    ToastUtil.showToast(context, errorMessage);
                }
            }
            mResponseAPI.onRefreshData();
        }
    }
}
