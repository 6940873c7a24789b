/*
 * Shows a list of ticket activity that loads lazily. onCreateView inflates and wires the widgets
 * once, and setFragmentLoad starts the first load only when the view is prepared, the fragment is
 * visible and nothing has loaded yet. Loading goes through a lazily created HomeFragmentPresenter:
 * first a cache request from initData, then refresh requests from pull-down. The presenter answers
 * through onLoadResult or onLoadError, which update the shared tickets list behind the adapter and
 * stop the refresh animation. The top-bar icons open ticket creation and search, and tapping a row
 * opens that ticket's details.
 */
package com.kf5.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.kf5.adapter.TicketActiveAdapter;
import com.kf5.create.ticket.CreateTicketActivity;
import com.kf5.entity.OrderDetails;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.mvp.api.response.HomeFragmentResponseAPI;
import com.kf5.mvp.controller.presenter.HomeFragmentPresenter;
import com.kf5.utils.IntentUtils;
import com.kf5.utils.LogUtils;
import com.norrelin.ui.R;
import com.norrelin.ui.SearchActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, HomeFragmentResponseAPI {
    private ImageView searchImg;
    private ListView myListview;
    private TicketActiveAdapter adapter;
    private List<OrderDetails> tickets = new ArrayList<>();
    private View view;
    private boolean mHasLoadedOnce;
    private boolean isPrepared;
    private ImageView newImg;
    private RefreshLayout mRefreshLayout;
    private View mEmptyView;
    private HomeFragmentPresenter homeFragmentPresenter;

    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so widgets are found and set up only once.
        if (view == null) {
            LogUtils.printf("HomeFragment-------onCreateView");
            view = inflater.inflate(R.layout.fragment_home_layout, null, false);
            isPrepared = true;
            initWidgets();
            setFragmentLoad();
        } else {
            LogUtils.printf("HomeFragment-----View已经存在");
        }
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.printf("HomeFragment ------   onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.printf("HomeFragment ---- onDestroyView");
    }

    private void initWidgets() {
        searchImg = (ImageView) view.findViewById(R.id.top_bar_search_img);
        searchImg.setOnClickListener(this);
        newImg = (ImageView) view.findViewById(R.id.top_bar_new_img);
        newImg.setOnClickListener(this);
        myListview = (ListView) view.findViewById(R.id.listView);
        myListview.setOnItemClickListener(this);
        myListview.setDivider(view.getResources().getDrawable(R.drawable.divider));
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mEmptyView = view.findViewById(R.id.empty_layout);
        RefreshLayoutManager.configRefreshLayoutWithRefresh(view.getContext(), mRefreshLayout);
        RefreshLayoutManager.configEmptyLayoutResource(view, R.mipmap.no_active1, R.string.no_active);
        // Pull-down asks for fresh data instead of the cached copy used by the first load.
        mRefreshLayout.setOnRefreshListener(layout -> refresh(HttpSubscriber.HttpRequestType.requestTypeWithRefresh()));
    }

    private void initData() {
        // The adapter must exist first: a cached copy is delivered during the refresh call itself.
        adapter = new TicketActiveAdapter(tickets, getActivity());
        myListview.setAdapter(adapter);
        refresh(HttpSubscriber.HttpRequestType.requestTypeWithCache(null));
    }

    private void refresh(HttpSubscriber.HttpRequestType requestType) {
        // The presenter is made on first use and reused for every later request.
        if (homeFragmentPresenter == null) {
            homeFragmentPresenter = new HomeFragmentPresenter(getActivity(), this);
        }
        homeFragmentPresenter.getViewsNewReply(requestType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_new_img:
                IntentUtils.startCommonIntentWithoutData(getActivity(), CreateTicketActivity.class);
                break;
            case R.id.top_bar_search_img:
                IntentUtils.startCommonIntentWithoutData(getActivity(), SearchActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions match the tickets list because the adapter is built on that same list.
        IntentUtils.toOrderDetailActivity(getActivity(), tickets.get(position), null);
    }

    @Override
    protected void setFragmentLoad() {
        // onLoadResult sets mHasLoadedOnce, so a fragment that becomes visible again after a
        // result does not reload.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            initData();
        }
    }

    @Override
    public void onLoadResult(int code, String errorMessage, List<OrderDetails> orders) {
        try {
            mHasLoadedOnce = true;
            mRefreshLayout.finishRefresh();
            // The list is cleared before the code is checked, so a failed load leaves it empty
            // rather than showing old rows.
            tickets.clear();
            if (code == 0) {
                tickets.addAll(orders);
                RefreshLayoutManager.setEmptyViewVisibility(tickets, mEmptyView);
            } else {
                // The failure dialog needs an attached activity, so it is skipped once the
                // fragment has been removed.
                if (isAdded()) {
                    HttpFailedUtils.dealFailureResult(getActivity(), code, errorMessage);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadError() {
        // Only the pull animation is stopped; the list and mHasLoadedOnce stay unchanged.
        mRefreshLayout.finishRefresh();
    }
}
