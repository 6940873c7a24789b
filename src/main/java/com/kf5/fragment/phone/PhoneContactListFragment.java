/*
 * Shows a paged, pull-to-refresh list of contacts only when the stored user control reports a
 * manager value of 1; otherwise it inflates a no-permission layout and does nothing more.
 * onViewCreated wires a search header and the refresh and load-more listeners, then builds the
 * adapter and presenter. Every fetch goes through searchContact, which picks a full list or a
 * keyword search by isSearch and always asks for page + 1. The presenter answers through
 * onLoadDataSuccess, onLoadError or onLoadDataFailure, which update the shared list and page and
 * close the refresh indicators. setFragmentLoad starts the first fetch only when the view is ready
 * and the inherited isVisible flag is set.
 */
package com.kf5.fragment.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.kf5.adapter.PhoneContactAdapter;
import com.kf5.entity.Person;
import com.kf5.fragment.BaseFragment;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.mvp.api.response.PhoneContactFragmentResponseAPI;
import com.kf5.mvp.controller.presenter.PhoneContactFragmentPresenter;
import com.kf5.utils.LogUtils;
import com.kf5.utils.Preferences;
import com.kf5.view.InputDialog;
import com.norrelin.ui.InfoTabActivity;
import com.norrelin.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 【通讯录】列表
 */
public class PhoneContactListFragment extends BaseFragment implements PhoneContactFragmentResponseAPI {
    private PhoneContactAdapter mAdapter;
    private PhoneContactFragmentPresenter mPresenter;
    /**
     * Mutated in place, then followed by notifyDataSetChanged; initData builds the adapter from
     * this list.
     */
    private List<Person> list = new ArrayList<>();
    private RefreshLayout mRefreshLayout;
    private View mEmptyView;
    private ListView mListView;
    private boolean hasPermission;
    /**
     * Last page number received; 0 means start over, so the next request asks for page 1. After
     * page 2 arrives, load-more requests page 3.
     */
    private int page;
    private String searchContent = "";

    /**
     * Chooses searchUser or getUserList in searchContact. Confirming the search dialog sets it,
     * pull-to-refresh clears it, and load-more keeps the current mode.
     */
    private boolean isSearch;
    private boolean isPrepared;
    /**
     * Set on the first successful response only, so a failed first fetch leaves it false and a
     * later setFragmentLoad call tries again.
     */
    private boolean mHasLoadedOnce;

    static PhoneContactListFragment newInstance() {
        return new PhoneContactListFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null check guards the second getUserControl call; anything but manager value 1
        // counts as no permission.
        hasPermission = Preferences.getUserControl(getActivity()) != null && Preferences.getUserControl(getActivity()).getUserManager() == 1;
        LogUtils.printf("PhoneContactListFragment -----------   创建UI");
        int resource = R.layout.user_layout_no_permission;
        if (hasPermission) {
            resource = R.layout.fragment_phone_contact_list;
        }
        View view = inflater.inflate(resource, container, false);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.printf("PhoneContactListFragment ------------   创建");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogUtils.printf("PhoneContactListFragment ------- onViewCreated");
        // Without permission no views are looked up and isPrepared stays false, so setFragmentLoad
        // never fetches.
        if (!hasPermission) {
            return;
        }
        isPrepared = true;

        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setDivider(getResources().getDrawable(R.drawable.divider));
        mListView.setHeaderDividersEnabled(false);
        // The search tip becomes a list header at position 0, shifting every data row down by one;
        // bindData relies on this.
        View tipView = LayoutInflater.from(view.getContext()).inflate(R.layout.search_layout_tip, null, false);
        tipView.setOnClickListener((v) -> {
            new InputDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setTitle("搜索用户")
                    .setCancelClickListener(null)
                    .setConfirmClickListener((searchContent) -> {
                        // The lambda parameter shadows the field, hence this. Resetting page to 0
                        // makes the request ask for page 1 and makes onLoadDataSuccess drop the
                        // old rows.
                        this.searchContent = searchContent;
                        isSearch = true;
                        page = 0;
                        searchContact(HttpSubscriber.HttpRequestType.requestTypeWithDialog(null));
                    })
                    .show();
        });
        mListView.addHeaderView(tipView);
        mEmptyView = view.findViewById(R.id.empty_layout);

        // Refresh layout
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setEnableAutoLoadMore(false);
        RefreshLayoutManager.configRefreshLayoutWithRefreshAndLoadMore(view.getContext(), mRefreshLayout);
        RefreshLayoutManager.configEmptyLayoutResource(view, null, R.string.search_user_with_no_data);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always returns to page 1 of the full list and drops any active search.
                page = 0;
                isSearch = false;
                searchContact(HttpSubscriber.HttpRequestType.requestTypeWithRefresh());
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page and isSearch are left as they are, so this fetches the next page of
                // whichever mode is current.
                searchContact(HttpSubscriber.HttpRequestType.requestTypeWithNone());
            }
        });
        initData();
        bindData();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.printf("PhoneContactListFragment ---------- 数据长度" + list.size());
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.printf("PhoneContactListFragment -------------- 暂停");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.printf("PhoneContactListFragment ------------- UI销毁");
    }

    private void bindData() {
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                // Position 0 is the header, and count + 1 would lie past the last row. Other rows
                // map down by one: position 3 reads list index 2.
                if (position == 0 || position == mAdapter.getCount() + 1) {
                    return;
                }
                Person person = list.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("id", "" + person.getUser_id());
                intent.putExtra("role", person.getRole());
                intent.setClass(getActivity(), InfoTabActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void searchContact(HttpSubscriber.HttpRequestType type) {
        if (isSearch) {
            // The keyword travels with every page request, so search results page the same way as
            // the full list.
            mPresenter.searchUser(searchContent, page + 1, type);
        } else {
            mPresenter.getUserList(page + 1, type);
        }
    }

    private void initData() {
        mAdapter = new PhoneContactAdapter(getActivity(), list);
        mAdapter.setType(PhoneContactAdapter.Type.ContactList);
        mListView.setAdapter(mAdapter);
        mPresenter = new PhoneContactFragmentPresenter(getActivity(), this);
        // Must run after the presenter is created, because searchContact calls it.
        setFragmentLoad();
    }

    @Override
    public void onLoadDataSuccess(List<Person> result, int page, int pageSize, int total, boolean isPreLoad) {
        try {
            mHasLoadedOnce = true;
            // this.page still holds the value from before this response. At 0 (new search, refresh
            // or first load), or for a preload, the old rows are replaced rather than appended.
            if (this.page == 0 || isPreLoad) {
                list.clear();
            }
            if (result != null) {
                list.addAll(result);
            }
            // The page number comes from the response, not from the request.
            this.page = page;
            mAdapter.notifyDataSetChanged();

            RefreshLayoutManager.setEmptyViewVisibility(list, mEmptyView);
            // More pages remain while page * pageSize < total. With page 2, size 20 and total 45,
            // 40 < 45 keeps load-more on; at page 3, 60 >= 45 turns it off.
            RefreshLayoutManager.finishRefreshAndLoadMore(mRefreshLayout, !(page * pageSize >= total));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadError() {
        // Passes false, the same flag success passes when no pages remain.
        RefreshLayoutManager.finishRefreshAndLoadMore(mRefreshLayout, false);
    }

    @Override
    public void onLoadDataFailure(int statusCode, String message) {
        try {
            RefreshLayoutManager.finishRefreshAndLoadMore(mRefreshLayout, false);
            // getActivity is only used while the fragment is still attached.
            if (isAdded()) {
                HttpFailedUtils.dealFailureResult(getActivity(), statusCode, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void setFragmentLoad() {
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        LogUtils.printf("PhoneContactListFragment -------------     请求数据");
        // The first load uses the cache-backed request type; refresh and load-more use other
        // types.
        searchContact(HttpSubscriber.HttpRequestType.requestTypeWithCache(null));
    }
}
