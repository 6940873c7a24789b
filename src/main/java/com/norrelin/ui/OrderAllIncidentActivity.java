/*
 * Shows every event of one ticket in a list. On setup it reads the ticket id and the optional
 * details from the intent, binds an adapter to the activity-owned eventList, and asks the
 * presenter for the events: the first request uses the cache request type, and each
 * pull-to-refresh uses the plain one. The presenter answers through onLoadResult or onLoadError,
 * and both stop the refresh spinner. A zero status replaces the whole list and updates the empty
 * view; any other status goes to the shared failure handler and leaves the list as it was.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.ListView;

import com.kf5.adapter.IncidentAdapter;
import com.kf5.entity.OrderDetails;
import com.kf5.entity.OrderEvent;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.mvp.api.response.OrderAllIncidentActivityResponseAPI;
import com.kf5.mvp.controller.presenter.OrderAllIncidentActivityPresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * All events of one ticket (replies, field changes, mails, triggers), newest as the server sends
 * them. Extras: {@code id} the ticket's custom id, {@code details} the OrderDetails whose
 * requester is labelled as the originator.
 */
public class OrderAllIncidentActivity extends BaseActivity implements OrderAllIncidentActivityResponseAPI {

    /**
     * The adapter is given this same list instance, so the list is always changed in place and
     * then signalled with notifyDataSetChanged, never swapped for a new list.
     */
    private final List<OrderEvent> eventList = new ArrayList<>();
    private IncidentAdapter adapter;
    private RefreshLayout refreshLayout;
    private View emptyView;
    private OrderAllIncidentActivityPresenter presenter;
    private String ticketId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_all_incident;
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        ticketId = getIntent().getStringExtra("id");
        OrderDetails details = (OrderDetails) getIntent().getSerializableExtra("details");
        findViewById(R.id.back_img).setOnClickListener(v -> finish());
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new IncidentAdapter(eventList, activity);
        // Details are optional; without them the adapter gets no requester, and no event is
        // labelled as coming from the originator.
        if (details != null) {
            adapter.setRequester(details.getRequester());
        }
        listView.setAdapter(adapter);
        emptyView = findViewById(R.id.empty_layout);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        RefreshLayoutManager.configRefreshLayoutWithRefresh(this, refreshLayout);
        RefreshLayoutManager.configEmptyLayoutResource(this, null, "没有工单事件");
        // The lambda reads the presenter field when it runs, not when it is created. Assigning the
        // presenter on the next line is therefore enough, as long as no refresh fires before setup
        // finishes.
        refreshLayout.setOnRefreshListener(layout -> presenter.getTicketEventsUrl(HttpSubscriber.HttpRequestType.requestTypeWithNone(), ticketId));
        presenter = new OrderAllIncidentActivityPresenter(activity, this);
        presenter.getTicketEventsUrl(HttpSubscriber.HttpRequestType.requestTypeWithCache(null), ticketId);
    }

    @Override
    public void onLoadResult(int statusCode, String message, List<OrderEvent> orderEventList) {
        RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
        // Only status 0 counts as success. Clearing before addAll makes a reload replace the list
        // instead of appending to it: five cached events followed by seven fresh ones leave seven
        // rows, not twelve.
        if (statusCode == 0) {
            eventList.clear();
            eventList.addAll(orderEventList);
            adapter.notifyDataSetChanged();
            // The empty view is updated only after the new rows are in, so an empty answer shows
            // the configured "no ticket events" text.
            RefreshLayoutManager.setEmptyViewVisibility(eventList, emptyView);
        } else {
            // On failure the previously shown events stay on screen.
            HttpFailedUtils.dealFailureResult(activity, statusCode, message);
        }
    }

    @Override
    public void onLoadError() {
        // On an error only the spinner is stopped, so the user can pull again; the list and the
        // empty view are not touched.
        RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
    }
}
