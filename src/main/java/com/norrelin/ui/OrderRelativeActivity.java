/*
 * Lists the tickets related to one ticket, whose id comes from the id extra. The user can open a
 * related ticket, remove a relation with a long press, or start a new relation from an existing or
 * new ticket through the presenter. Loads go through getOrderList to the presenter and come back
 * in onLoadResult, which replaces mList, stops the refresh indicator and sets the empty view. When
 * the relation-created broadcast arrives, or the presenter calls onRefreshData, the refresh layout
 * auto-refreshes and reloads through its refresh listener.
 */
package com.norrelin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.kf5.adapter.TicketRelativeAdapter;
import com.kf5.app.UserApplication;
import com.kf5.entity.Ticket;
import com.kf5.entity.TicketRelationCompat;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.mvp.api.response.OrderRelativeResponseAPI;
import com.kf5.mvp.controller.presenter.OrderRelativePresenter;
import com.kf5.utils.LogUtils;
import com.kf5.utils.MessageBoxUtils;
import com.kf5.view.MessageBox;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderRelativeActivity extends BaseActivity implements OrderRelativeResponseAPI {

    /**
     * Action matched by the receiver registered in setUpInitializationData. A broadcast with it
     * triggers a reload of the related list.
     */
    public static final String CREATE_RELATIVE_TICKET_SUCCESS_FILTER = "com.kf5.chosen.CREATE_RELATIVE_TICKET_SUCCESS";

    private TicketRelativeAdapter mAdapter;
    /**
     * Shared with the adapter, so it is replaced in place before notifyDataSetChanged.
     */
    private List<TicketRelationCompat> mList = new ArrayList<>();
    private String ticketId;

    @Bind(R.id.listView)
    ListView mListView;
    @Bind(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @Bind(R.id.empty_layout)
    View emptyView;

    private BroadcastReceiver mReceiver;

    private OrderRelativePresenter mPresenter;

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        ButterKnife.bind(this);
        this.ticketId = this.getIntent().getStringExtra("id");
        // The presenter holds the ticket id from the start, so the relate actions in onClick and
        // cancelTicketRelation work on this ticket.
        this.mPresenter = new OrderRelativePresenter(this, this, this.ticketId);
        this.mAdapter = new TicketRelativeAdapter(this, this.mList);
        this.mListView.setAdapter(this.mAdapter);
        this.mListView.setDivider(getResources().getDrawable(R.drawable.divider));

        this.mReceiver = new CreateRelativeTicketSuccessReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CREATE_RELATIVE_TICKET_SUCCESS_FILTER);
        // This registration is paired with the unregisterReceiver call in onDestroy. Android
        // throws if an unregistered receiver is removed, so the two must stay balanced.
        this.registerReceiver(mReceiver, filter);

        // The first load may use a cached response. The refresh listener set just below handles
        // later pulls and auto-refreshes.
        this.getOrderList(HttpSubscriber.HttpRequestType.requestTypeWithCache(null));
        RefreshLayoutManager.configRefreshLayoutWithRefresh(this, refreshLayout);
        RefreshLayoutManager.configEmptyLayoutResource(this, null, R.string.no_ticket_relative);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            this.getOrderList(HttpSubscriber.HttpRequestType.requestTypeWithRefresh());
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the receiver from keeping the destroyed activity referenced.
        this.unregisterReceiver(this.mReceiver);
    }

    private void getOrderList(HttpSubscriber.HttpRequestType requestType) {
        Map<String, String> params = new HashMap<>();
        params.put("ticket_id", this.ticketId);
        params.put("with", "ticket,users");
        this.mPresenter.getRelativeOrderList(requestType, params);
    }

    @OnClick({R.id.back_img, R.id.order_relate_with_exist_order, R.id.order_relate_with_create_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                this.finish();
                break;
            case R.id.order_relate_with_exist_order:
                this.mPresenter.createRelativeWithExist();
                break;
            case R.id.order_relate_with_create_order:
                this.mPresenter.createRelativeWithNew();
                break;
        }
    }

    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            final TicketRelationCompat compat = mList.get(position);
            // Only RELATIVE_CONTENT rows open a ticket; taps on other row types do nothing.
            if (compat.getType() == TicketRelationCompat.Type.RELATIVE_CONTENT) {
                final Ticket ticket = compat.getTicket();
                Intent intent = new Intent(this, OrderDetailActivity.class);
                // An empty list is stored in the application-wide details before the detail screen
                // opens. The intent carries -1 as pass_value and the ticket id as text, so id 42
                // becomes "42".
                UserApplication.getInstance().setDetails(Collections.emptyList());
                intent.putExtra("pass_value", -1);
                intent.putExtra("ticket_id", ticket.getId() + "");
                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnItemLongClick(R.id.listView)
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            final TicketRelationCompat compat = mList.get(position);
            // Returning false for other row types leaves the long press unconsumed.
            if (compat.getType() != TicketRelationCompat.Type.RELATIVE_CONTENT) {
                return false;
            }
            LogUtils.printf("=======" + compat.getType());
            // The relation is cancelled only after the confirm button is pressed. The dialog is
            // dismissed first, then the presenter is asked to cancel by ticket id.
            MessageBoxUtils.showTipDialogWithTwoBtnOperations(this, "是否取消关联工单?", "关闭", "确认",
                    (MessageBox box) -> {
                        box.dismiss();
                        final Ticket ticket = compat.getTicket();
                        mPresenter.cancelTicketRelation(ticket.getId());
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when an exception was caught, so the long press is still consumed.
        return true;
    }

    @Override
    public void onLoadResult(int resultCode, String errorMessage, List<TicketRelationCompat> list) {
        if (resultCode == 0) {
            this.mList.clear();
            this.mList.addAll(list);
            this.mAdapter.notifyDataSetChanged();
        } else {
            HttpFailedUtils.dealFailureResult(this, resultCode, errorMessage);
        }
        // Indicators stop on both success and failure. The empty view follows mList, which keeps
        // its earlier rows after a failed load.
        RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
        RefreshLayoutManager.setEmptyViewVisibility(this.mList, emptyView);
    }

    @Override
    public void onRefreshData() {
        // autoRefresh starts the refresh animation after a 500 ms delay and fires the refresh
        // listener, which reloads with the refresh request type.
        refreshLayout.autoRefresh(500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_relative;

    }

    private class CreateRelativeTicketSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again, so only the relation-created broadcast triggers a
            // reload.
            if (TextUtils.equals(CREATE_RELATIVE_TICKET_SUCCESS_FILTER, intent.getAction())) {
                OrderRelativeActivity.this.onRefreshData();
            }
        }
    }
}
