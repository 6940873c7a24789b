/*
 * Shows one user's tickets under one of three filters in a paged list with pull-to-refresh. The
 * filter and user id travel in the fragment arguments. onCreateView restores them, builds the list
 * once, and triggers the first load through setFragmentLoad, which waits until the view is
 * prepared and the fragment is visible. getData turns the current page and filter into request
 * parameters for the presenter. The presenter answers through onLoadResult or onLoadError, which
 * update the shared details list, the page counter and the refresh footer.
 */
package com.kf5.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kf5.adapter.OrderListAdapter;
import com.kf5.entity.OrderDetails;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.HttpParamsUtils;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.mvp.api.response.CommonTicketFragmentResponseAPI;
import com.kf5.mvp.controller.presenter.CommonTicketFragmentPresenter;
import com.kf5.utils.IntentUtils;
import com.norrelin.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *<p>
 *工单Fragment
 *</p>
 */
public class CommonTicketFragment extends BaseFragment implements AdapterView.OnItemClickListener, CommonTicketFragmentResponseAPI {
    /**
     * 工单筛选值
     */
    public enum FilterType {
        //抄送
        TicketCounterpart,
        //分派
        TicketDistribution,
        //我的
        TicketMine
    }

    //请求参数字段---userId
    private static final String USER_ID = "userId";
    //请求参数字段---FILTER_KEY
    private static final String FILTER_KEY = "FilterKey";

    /**
     * Backing list handed to the adapter; results are cleared or appended into this same instance
     * so the adapter keeps seeing them.
     */
    private List<OrderDetails> details;
    private ListView myListView;
    private OrderListAdapter adapter;
    private boolean isPrepared;
    private View view;
    private FilterType filterType;
    private String user_id;
    private View emptyView;
    private RefreshLayout refreshLayout;
    private CommonTicketFragmentPresenter presenter;
    /**
     * Set by the first onLoadResult, success or failure; after that setFragmentLoad no longer
     * requests data.
     */
    private boolean mHasLoadedOnce;
    /**
     * Last page number reported by the server, 0 before any data; requests always ask for page +
     * 1, so a refresh sets it back to 0 to fetch page 1.
     */
    private int page = 0;

    //获取实例
    public static CommonTicketFragment getInstance(@NonNull FilterType filterType, @NonNull String userId) {
        CommonTicketFragment commonTicketFragment = new CommonTicketFragment();
        Bundle bundle = new Bundle();
        // The filter is stored as its ordinal, so the order of the FilterType constants decides
        // which filter a stored value maps back to.
        bundle.putInt(FILTER_KEY, filterType.ordinal());
        bundle.putString(USER_ID, userId);
        commonTicketFragment.setArguments(bundle);
        return commonTicketFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        user_id = bundle.getString(USER_ID);
        // Arguments are read on every call, before the cached-view check.
        filterType = FilterType.values()[bundle.getInt(FILTER_KEY)];
        // The inflated view is kept across onCreateView calls and reused, so the list its adapter
        // shows, the widgets and the first load are set up only once per fragment instance.
        if (view == null) {
            details = new ArrayList<>();
            presenter = new CommonTicketFragmentPresenter(getActivity(), this);
            view = inflater.inflate(R.layout.fragment_common_ticket_layout, null, false);
            initWidgets();
            // Must be set before setFragmentLoad, which returns early while it is false.
            isPrepared = true;
            setFragmentLoad();
        }
        return view;
    }

    private void initWidgets() {
        myListView = (ListView) view.findViewById(R.id.listView);
        adapter = new OrderListAdapter(getActivity(), details);
        myListView.setOnItemClickListener(this);
        myListView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.empty_layout);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // With auto load-more off, the next page is fetched only when the load-more listener
        // fires.
        refreshLayout.setEnableAutoLoadMore(false);
        RefreshLayoutManager.configRefreshLayoutWithRefreshAndLoadMore(view.getContext(), refreshLayout);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 0;
            getData(HttpSubscriber.HttpRequestType.requestTypeWithRefresh());
        });
        // Load-more leaves page untouched, so getData asks for the page after the last one
        // received.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> getData(HttpSubscriber.HttpRequestType.requestTypeWithNone()));
    }

    private void getData(HttpSubscriber.HttpRequestType requestType) {
        // Page numbers sent are one-based: with page 0 this asks for "1", and after page 2 arrives
        // the next load-more asks for "3".
        Map<String, String> map = HttpParamsUtils.getOrderMap(user_id, String.valueOf(page + 1));
        // Each filter maps to a "filter" parameter value; the default branch adds none.
        switch (filterType) {
            case TicketMine:
                map.put("filter", "ticket");
                break;
            case TicketCounterpart:
                map.put("filter", "ccs");
                break;
            case TicketDistribution:
                map.put("filter", "assigned");
                break;
            default:
                break;
        }
        presenter.getCommonTickets(requestType, map);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes details directly.
        IntentUtils.toOrderDetailActivity(getActivity(), details.get(position), null);
    }

    @Override
    protected void setFragmentLoad() {
        // Skips until the view exists, the fragment is visible and no result has come back yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        //这里的getData方法就是具体加载数据的方法
        getData(HttpSubscriber.HttpRequestType.requestTypeWithCache(null));
    }

	@Override
	public void onLoadResult(int responseCode, String errorMsg, int page, int per_page, int totalCount, List<OrderDetails> tickets, boolean isCache) {
		try {
			mHasLoadedOnce = true;
			// Response code 0 means success.
			if (responseCode == 0) {
				// A refresh (page reset to 0) or a cached response replaces the list; a load-more
				// appends to it.
				if (this.page == 0 || isCache) {
					details.clear();
				}
				details.addAll(tickets);
				this.page = page;
				RefreshLayoutManager.configEmptyLayoutResource(view, null, R.string.no_ticket);
			} else {
				// A permission error is recognised by comparing the message with the
				// no_operating_authority string; it empties the list and shows that text in the
				// empty layout.
				if (TextUtils.equals(getString(R.string.no_operating_authority), errorMsg)) {
					this.page = 0;
					details.clear();
					RefreshLayoutManager.configEmptyLayoutResource(view, null, R.string.no_operating_authority);
				} else {
					// Other failures are reported only while the fragment is added to an activity.
					if (isAdded()) {
						HttpFailedUtils.dealFailureResult(getActivity(), responseCode, errorMsg);
					}
				}
			}
			adapter.notifyDataSetChanged();
			// More pages remain while the returned page times per_page is below totalCount. With
			// per_page 20 and totalCount 55, page 2 gives 40 < 55, so load-more stays on; page 3
			// gives 60 and ends it. This uses the page argument, not this.page.
			RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, page * per_page < totalCount);
			RefreshLayoutManager.setEmptyViewVisibility(details, emptyView);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLoadError() {
		// Ends both indicators and marks no more data, leaving the list and the page counter as
		// they were.
		RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
	}
}
