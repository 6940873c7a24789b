/*
 * Shows the home tab's ticket categories in a pull-to-refresh list and opens the matching list
 * screen when a row is tapped. Loading is lazy: setFragmentLoad fetches only when the view exists,
 * the inherited isVisible flag is set and no result has arrived yet. refresh asks
 * OrderFragmentPresenter for the categories. The presenter answers through onLoadResult or
 * onLoadError, which refill the classfiys list behind the adapter.
 */
package com.kf5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.kf5.adapter.OrderAdapter;
import com.kf5.entity.TicketClassfiy;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.mvp.api.response.OrderFragmentResponseAPI;
import com.kf5.mvp.controller.presenter.OrderFragmentPresenter;
import com.kf5.utils.Utils;
import com.kf5.view.MyListView;
import com.norrelin.ui.OrderListActivity;
import com.norrelin.ui.OrderMarkerActivity;
import com.norrelin.ui.R;
import com.norrelin.ui.RecentLookActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页——工单
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, MyListView.OnRefreshListener, OrderFragmentResponseAPI {
    private View view;
    private MyListView listView;

    /**
     * Shared with the adapter and only ever cleared and refilled in place, so the adapter always
     * sees the current data.
     */
    private List<TicketClassfiy> classfiys;//列表适配List
    private OrderAdapter adapter;//工单列表适配器
    private OrderFragmentPresenter orderFragmentPresenter;//工单列表加载Presenter

    private TextView orderRecently;

    /**标志位，标志已经初始化完成**/
    private boolean isPrepared;
    /**是否已被加载过一次，第二次就不再去请求数据了**/
    private boolean mHasLoadedOnce;
    private String markNum;

    public static OrderFragment getInstance(){
        OrderFragment orderFragment=new OrderFragment();
        return orderFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a second onCreateView on the same instance
        // reuses it and skips setup and the first load.
        if(view==null){
            view=inflater.inflate(R.layout.fragment_order_layout,null,false);
            isPrepared=true;
            initWidgets();
            setFragmentLoad();
        }
        return view;
    }

    @Override
    protected void setFragmentLoad() {
        // Without isPrepared the widgets may not exist yet, and without mHasLoadedOnce every
        // return to visibility would fetch again.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            if (Utils.isNetworkUable(getActivity())) {
                // The first load uses the dialog request type, while pull-to-refresh uses the
                // refresh type.
                refresh(true);
            } else {
                Utils.showNoInternetDialog(getActivity());
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initWidgets(){
        listView=(MyListView)view.findViewById(R.id.order_layout_listview);

        orderRecently=(TextView)view.findViewById(R.id.order_recently);
        orderRecently.setOnClickListener(this);

        classfiys = new ArrayList<TicketClassfiy>();
        adapter = new OrderAdapter(getActivity(), classfiys);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_recently://最近查看
                startActivity(new Intent(getActivity(), RecentLookActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Position 0 and position count + 1 are not data rows, and the rest map one lower into
            // classfiys, so tapping position 3 reads element 2.
            if (position != 0 && position != adapter.getCount() + 1) {
                TicketClassfiy ticketClassfiy = classfiys.get(position - 1);
                if (!ticketClassfiy.isTitle()) {
                    // Title rows and categories whose count text is exactly "0" open nothing.
                    if (!TextUtils.equals("0", ticketClassfiy.getTicketNums())) {
                        Intent intent = new Intent();
                        // The starred category is matched by its display title and opens with no
                        // extras. Every other category passes the object, its title, its id as a
                        // string and a tab marker.
                        if (TextUtils.equals("星标工单",ticketClassfiy.getTitle())){//如果是星标工单则跳转到另一个页面
                            intent.setClass(getActivity(), OrderMarkerActivity.class);
                        }else {
                            intent.setClass(getActivity(), OrderListActivity.class);
                            intent.putExtra("pass_object", ticketClassfiy);
                            intent.putExtra("title", ticketClassfiy.getTitle());
                            intent.putExtra("view_id", ticketClassfiy.getId()+"");
                            intent.putExtra("tab_view", "order_detailed");
                        }
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as an index outside classfiys, is only printed, so the tap is
            // ignored.
            e.printStackTrace();
        }
    }

    /**
     * 刷新
     *
     * @param isLoading 是否显示对话框
     */
    private void refresh(boolean isLoading) {
        if (orderFragmentPresenter == null) {
            orderFragmentPresenter = new OrderFragmentPresenter(getActivity(), this);
        }
        orderFragmentPresenter.getViewsClassify(isLoading ? HttpSubscriber.HttpRequestType.requestTypeWithDialog(null)
                : HttpSubscriber.HttpRequestType.requestTypeWithRefresh());
    }

    @Override
    public void onRefresh() {
        refresh(false);
    }

    @Override
    public void onLoadResult(int resultCode, String msg, List<TicketClassfiy> ticketClassfyList) {
        try {
            // This is set before the result code is checked, so even a failed response stops later
            // visibility changes from loading again. After that, only pull-to-refresh fetches.
            mHasLoadedOnce = true;
            listView.onRefreshComplete();
            // The list is cleared before the code is examined, so any non-zero code leaves it
            // empty once the adapter is notified.
            classfiys.clear();
            if (resultCode == 0) {
                classfiys.addAll(ticketClassfyList);
            } else {
                if (Utils.shouldLogin(resultCode)) {//没有登录，先需要去登录
                    // isAdded guards getActivity, which returns null if the fragment was detached
                    // while the request ran.
                    if (isAdded()) {
                        Utils.startToLoginActivity(getActivity(), msg, true);
                    }
                } else {
                    if (isAdded()) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadError() {
        // listView is assigned only in initWidgets, hence the null check.
        if (listView != null) {
            listView.onRefreshCompleteWithoutTime();
        }
    }
}
