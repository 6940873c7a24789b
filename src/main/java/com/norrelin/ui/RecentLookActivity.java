/*
 * Shows recently viewed orders and opens an order's detail screen on tap. setUpInitializationData
 * binds views, disables pull-to-refresh and asks RecentLookPresenter for data before initViews
 * attaches the adapter. Results come back through onLoadData, which appends them to orderDetails,
 * the list the adapter wraps. The database is released in onDestroy.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kf5.adapter.RecentAdapter;
import com.kf5.db.KF5SQLManager;
import com.kf5.entity.OrderDetails;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.mvp.api.response.RecentLookResponseAPI;
import com.kf5.mvp.controller.presenter.RecentLookPresenter;
import com.kf5.utils.IntentUtils;
import com.norrelin.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RecentLookActivity extends BaseActivity implements RecentLookResponseAPI {

    @Bind(R.id.listView)
    ListView listview;
    private RecentAdapter adapter;
    /**
     * Created at declaration, so onLoadData can append even if it runs before initViews builds the
     * adapter.
     */
    private List<OrderDetails> orderDetails = new ArrayList<>();

    @Bind(R.id.empty_layout)
    View emptyView;
    private RecentLookPresenter recentLookPresenter;

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        ButterKnife.bind(this);
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);

        RefreshLayoutManager.configEmptyLayoutResource(this, null, R.string.no_sacn);
        recentLookPresenter = new RecentLookPresenter(activity, this);
        // If the presenter delivers synchronously, the list is already filled when initViews
        // attaches the adapter and decides whether to show the empty view.
        recentLookPresenter.getRecentLookData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KF5SQLManager.releaseDB(activity);
    }

    private void initViews() {
        adapter = new RecentAdapter(orderDetails, this);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listview.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            try {
                // The row position indexes orderDetails directly. Any failure is printed, and the
                // detail screen is not opened.
                IntentUtils.toOrderDetailActivity(this, orderDetails.get(position), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Visibility is decided only here, so rows that onLoadData adds later do not hide an empty
        // view that is already showing.
        RefreshLayoutManager.setEmptyViewVisibility(orderDetails, emptyView);
    }

    @OnClick(R.id.edit_back_img)
    public void widgetClick() {
        finish();
    }

    @Override
    public void onLoadData(List<OrderDetails> data) {
        // Only appends the data; it neither notifies the adapter nor updates the empty view.
        orderDetails.addAll(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recent_look;
    }
}
