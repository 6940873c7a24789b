/*
 * Shows the signed-in user's marked tickets in a single list that supports pull to refresh but no
 * paging. The presenter is created before initWidgets, because initWidgets starts the first load
 * through initDatas. initDatas builds the user_id parameter from stored preferences. Results come
 * back through one of two onLoadResult overloads: the list version replaces details, and the code
 * version clears it and reports the failure. onLoadError only stops the refresh indicator.
 */
package com.norrelin.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.kf5.adapter.OrderListAdapter;
import com.kf5.entity.OrderDetails;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.mvp.api.response.OrderMarkerActivityResponseAPI;
import com.kf5.mvp.controller.presenter.OrderMarkerActivityPresenter;
import com.kf5.utils.IntentUtils;
import com.kf5.utils.Preferences;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class OrderMarkerActivity extends BaseActivity implements OrderMarkerActivityResponseAPI {

    @Bind(R.id.listView)
    ListView listview;
    @Bind(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    private OrderListAdapter adapter;

    /**
     * Shared with the adapter by reference, so it is changed in place before each
     * notifyDataSetChanged.
     */
    private List<OrderDetails> details =new ArrayList<>();

    private OrderMarkerActivityPresenter orderMarkerActivityPresenter;

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        ButterKnife.bind(this);
        this.orderMarkerActivityPresenter = new OrderMarkerActivityPresenter(this.activity, this);
        initWidgets();
    }

    private void initDatas(HttpSubscriber.HttpRequestType type){
        // A TreeMap keeps the request parameters ordered by key; only user_id is sent.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("user_id", String.valueOf(Preferences.getUser(this).getUser_id()));
        this.orderMarkerActivityPresenter.getMarkList(type, treeMap);
    }


    private void initWidgets(){
        adapter=new OrderListAdapter(this,details);
        listview.setAdapter(adapter);
        RefreshLayoutManager.configRefreshLayoutWithRefresh(this,refreshLayout);
        refreshLayout.setOnRefreshListener(refreshLayout -> initDatas(HttpSubscriber.HttpRequestType.requestTypeWithRefresh()));
        // The first load may be served from cache; later pulls use the refresh request type.
        initDatas(HttpSubscriber.HttpRequestType.requestTypeWithCache(null));
    }

    @OnClick({R.id.backimg})
    public void onBackImgClick() {
        this.finish();
    }

    @OnItemClick(R.id.listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // No classification id is passed, unlike the paged ticket list, and position indexes
        // details directly.
        IntentUtils.toOrderDetailActivity(this, details.get(position), null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_marker;
    }


    @Override
    public void onLoadResult(List<OrderDetails> data) {
        try{
            this.details.clear();
            this.details.addAll(data);
            adapter.notifyDataSetChanged();
            // Load more is always turned off because this list is never paged.
            RefreshLayoutManager.finishRefreshAndLoadMore(this.refreshLayout, false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadResult(int resultCode, String errorMessage) {
        try{
            // On a failure code the list is emptied, so rows from an earlier load are not left on
            // screen.
            this.details.clear();
            this.adapter.notifyDataSetChanged();
            RefreshLayoutManager.finishRefreshAndLoadMore(this.refreshLayout, false);
            HttpFailedUtils.dealFailureResult(this.activity, resultCode, errorMessage);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onLoadError() {
        RefreshLayoutManager.finishRefreshAndLoadMore(this.refreshLayout, false);
    }
}
