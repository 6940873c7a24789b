/*
 * Lists users page by page with pull-to-refresh and load-more, a search header and a role filter
 * popup, provided the stored user control grants user management; otherwise it shows a
 * no-permission layout. Every load goes through requestData, which reads the shared fields
 * isSearch, text and page and asks UserFragmentPresenter for either a search or a filtered list at
 * page + 1. The presenter answers through onLoadDataSuccess, onLoadDataFailure or onLoadError,
 * which update list, page and the refresh layout. Search, filter choice and refresh each reset
 * page to 0 first, so the next response replaces the list instead of appending to it.
 */
package com.kf5.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5.adapter.UserManagerAdapter;
import com.kf5.entity.Person;
import com.kf5.internet.HttpFailedUtils;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber.HttpRequestType;
import com.kf5.manager.PermissionManager;
import com.kf5.manager.PopupWindowManager;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.mvp.api.response.UserFragmentResponseAPI;
import com.kf5.mvp.controller.presenter.UserFragmentPresenter;
import com.kf5.utils.LogUtils;
import com.kf5.utils.Preferences;
import com.kf5.utils.Utils;
import com.kf5.view.InputDialog;
import com.norrelin.ui.InfoTabActivity;
import com.norrelin.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, UserFragmentResponseAPI {

    private View view;

    private TextView tvTitle;

    /**
     * Backing list shared with UserManagerAdapter; it is cleared and refilled in place and never
     * reassigned, so the adapter keeps seeing the current rows.
     */
    private List<Person> list = new ArrayList<>();

    UserManagerAdapter adapter;
    private ListView listView;
    private View emptyView;

    private UserFragmentPresenter userFragmentPresenter;
    private RefreshLayout refreshLayout;
    /**
     * Holds the search keyword or the selected filter's key, depending on isSearch; the search
     * dialog and the filter popup both overwrite it.
     */
    private String text = "";
    /**
     * Last page number reported by the server; requests ask for page + 1, and 0 makes the next
     * response start a fresh list.
     */
    private int page = 0;
    /**
     * Stays true after a search until a filter is picked, so refresh and load-more keep searching
     * with the same text.
     */
    private boolean isSearch = false;

    private ImageView filterImg;

    /**
     * Index into UserFilterItem.createItemList of the active filter; set to -1 by a search so that
     * any later filter choice counts as a change.
     */
    private int selectedFilterPosition = 0;

    public static UserFragment getInstance() {
        return new UserFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only a user-management value of 1 builds the list layout, presenter and adapter; in the
        // other branch they stay null, which is why onResume checks adapter before using it.
        if (Preferences.getUserControl(getActivity()) != null && Preferences.getUserControl(getActivity()).getUserManager() == 1) {
            view = inflater.inflate(R.layout.fragment_user_layout, null, false);
            userFragmentPresenter = new UserFragmentPresenter(getActivity(), this);
            initUserLayout();
            requestData(HttpRequestType.requestTypeWithCache(null));
        } else {
            view = inflater.inflate(R.layout.user_fragment_no_permission_layout, null, false);
        }
        // Both layouts need a back_img view, since its click listener is set in either branch.
        ImageView imageView = (ImageView) view.findViewById(R.id.back_img);
        imageView.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!PermissionManager.hasPermissions(getContext(), PermissionManager.PERMISSION_STORAGE)) {
            // Once the storage permission request completes, the list is redrawn if it exists.
            PermissionManager.requestPermission(getContext(), () -> {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }, PermissionManager.PERMISSION_STORAGE);
        }
    }

    private void initUserLayout() {
        tvTitle = (TextView) view.findViewById(R.id.user_manage_title);
        if (isAdded())
            tvTitle.setText(getString(R.string.new_user));
        filterImg = (ImageView) view.findViewById(R.id.user_filter_img);
        filterImg.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        View searchView = LayoutInflater.from(view.getContext()).inflate(R.layout.search_layout_tip, null, false);
        searchView.setOnClickListener(v -> {
            new InputDialog.Builder(getActivity()).setCancelable(false).setTitle("搜索用户").setCancelClickListener(null).
                    setConfirmClickListener(inputText -> {
                        // A confirmed search starts again from the first page, clears the filter
                        // selection and shows the search title before requesting with a progress
                        // dialog.
                        isSearch = true;
                        page = 0;
                        selectedFilterPosition = -1;
                        if (isAdded()) {
                            tvTitle.setText(getString(R.string.search));
                        }
                        text = inputText;
                        requestData(HttpRequestType.requestTypeWithDialog(null));
                    }).show();
        });

        // The header takes list position 0, which shifts every user row by one in onItemClick.
        listView.addHeaderView(searchView);
        adapter = new UserManagerAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.empty_layout);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Automatic load-more is off, so the next page loads only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        RefreshLayoutManager.configRefreshLayoutWithRefreshAndLoadMore(view.getContext(), refreshLayout);
        RefreshLayoutManager.configEmptyLayoutResource(view, null, R.string.search_user_with_no_data);
        refreshLayout.setOnRefreshListener(layout -> {
            // Resetting page makes the request ask for page 1 and makes onLoadDataSuccess replace
            // the list.
            page = 0;
            requestData(HttpRequestType.requestTypeWithRefresh());
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            // Load-more leaves page unchanged, so it asks for page + 1 and the response is
            // appended.
            requestData(HttpRequestType.requestTypeWithNone());
        });
    }

    private void requestData(HttpRequestType httpRequestType) {
        // In search mode text is the typed keyword; otherwise it is the key of the chosen
        // UserFilterItem.
        if (isSearch) {
            userFragmentPresenter.searchUser(text, page + 1, httpRequestType);
        } else {
            userFragmentPresenter.getUserList(text, page + 1, httpRequestType);
        }
    }

    @SuppressLint("ShowToast")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_filter_img:
                FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.top_layout);
                // xOff is 16dp minus half the icon width; yOff centres the icon within top_layout,
                // e.g. a 168px bar and a 72px icon give (168 - 72) / 2 = 48.
                int xOff = Utils.dp2px(getContext(), 16) - (v.getWidth() / 2);
                int yOff = (frameLayout.getHeight() - v.getHeight()) / 2;
                List<UserFilterItem> list = UserFilterItem.createItemList();
                PopupWindowManager.showUserFilterPopupWindow(v, list, getResources().getColor(R.color.popup_window_bg_color), xOff, yOff,
                        selectedFilterPosition, selectedItem -> {
                            int selectedPosition = list.indexOf(selectedItem);
                            // Picking the already active filter does nothing; otherwise text
                            // becomes the filter key, search mode ends and the list reloads from
                            // page 1 with cache.
                            if (selectedPosition == selectedFilterPosition) {
                                return;
                            }
                            selectedFilterPosition = selectedPosition;
                            text = selectedItem.key;
                            if (isAdded()) {
                                tvTitle.setText(selectedItem.content);
                            }
                            page = 0;
                            isSearch = false;
                            requestData(HttpRequestType.requestTypeWithCache(null));
                        });
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of adapter indexes because of the search header; e.g. with
        // three users, positions 1 to 3 map to items 0 to 2 and position 4 is ignored.
        if (position == 0 || position == (adapter.getCount() + 1)) {
            //点击了搜索头部或底部
            return;
        }
        Intent intent = new Intent(getActivity(), InfoTabActivity.class);
        Person item = adapter.getItem(position - 1);
        intent.putExtra("id", item.getUser_id() + "");
        intent.putExtra("role", item.getRole());
        startActivity(intent);
    }

    @Override
    public void onLoadDataSuccess(List<Person> list, int page, int limit, int total, boolean isCache) {
        try {
            // A fresh request (page 0) or a cached response replaces the list; later pages are
            // appended.
            if (this.page == 0 || isCache) {
                this.list.clear();
            }
            if (list != null) {
                this.list.addAll(list);
            }
            // The server's page number is stored so the next load-more asks for the page after it.
            this.page = page;
            adapter.notifyDataSetChanged();
            LogUtils.printf("========" + page + "===" + limit + "======" + total);
            // More pages are allowed while page * limit is below total: page 2 with limit 20 and
            // total 45 gives 40 < 45, so load-more stays on; page 3 gives 60 and turns it off.
            RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, (page * limit) < total);
            RefreshLayoutManager.setEmptyViewVisibility(this.list, emptyView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadDataFailure(int code, String message) {
        try {
            // Ends refreshing with load-more disabled; page and the list keep their previous
            // values.
            RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
            if (isAdded()) {
                HttpFailedUtils.dealFailureResult(getActivity(), code, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadError() {
        // Same stop as on a failure code, but with no message shown.
        RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
    }

    /**
     * Filter popup entry pairing the label shown in the popup with the key that becomes text for
     * getUserList.
     */
    static class UserFilterItem extends PopupWindowManager.PopupContentItem {
        final String key;

        private UserFilterItem(String content, String key) {
            super(content);
            this.key = key;
        }

        public static UserFilterItem create(String content, String key) {
            return new UserFilterItem(content, key);
        }

        /**
         * Builds a new fixed-size list on each call; its order defines the indexes stored in
         * selectedFilterPosition, with the latest-users entry at 0 matching the initial selection.
         */
        public static List<UserFilterItem> createItemList() {
            return Arrays.asList(
                    create("最新", ""),
                    create("客户", "end_user"),
                    create("客服坐席", "agent"),
                    create("管理员", "admin")
            );
        }
    }
}
