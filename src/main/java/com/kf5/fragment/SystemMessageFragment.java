/*
 * Shows the system messages page by page, using state shared between the refresh callbacks, the
 * presenter callbacks and the adapter. onAttach keeps the host so it can later ask the host to
 * recount unread messages. onViewCreated builds the views and the presenter, after which the first
 * load waits until the tab is both prepared and visible. The presenter answers through
 * onLoadPaginationListData, which replaces or extends the list, and through onUpdateStatusResult,
 * which marks the loaded rows read. page, isRefresh and mHasLoadedOnce decide whether the list is
 * replaced, which page comes next and when the host recounts.
 */
package com.kf5.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.adapter.CommonAdapter;
import com.kf5.entity.SystemMessage;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.mvp.api.response.MessageCentralResponseAPI;
import com.kf5.mvp.controller.presenter.SystemMessagePresenter;
import com.kf5.utils.Utils;
import com.norrelin.ui.MessageCentralDetailActivity;
import com.norrelin.ui.MessageCentralListActivity;
import com.norrelin.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 系统消息: the system-message tab of the message centre. Works like InnerMessageFragment: lazy
 * first load, pull to refresh, load more, and a tap marks the message read (status 2) and opens
 * the detail screen.
 */
public class SystemMessageFragment extends CommonHttpErrorFragment implements MessageCentralResponseAPI<List<SystemMessage>> {

    private RefreshLayout refreshLayout;
    private View emptyView;
    /**
     * The last page loaded; 0 before the first load and after a refresh.
     */
    private int page = 0;
    /**
     * Shared with the adapter by reference, so it is only changed in place (clear, addAll,
     * setStatus) and each change is followed by notifyDataSetChanged.
     */
    private final List<SystemMessage> list = new ArrayList<>();
    private SystemMessageAdapter adapter;
    private MessageCentralListActivity messageCentralListActivity;
    /**
     * Kept across onCreateView calls so that re-creating the view returns the same layout,
     * together with its list and refresh state.
     */
    private View view;
    private SystemMessagePresenter presenter;
    /**
     * True once onViewCreated has bound the views and built the presenter; setFragmentLoad does
     * not load before then.
     */
    private boolean isPrepared;
    /**
     * Set by the first answer from the presenter, so later visibility changes do not reload the
     * list.
     */
    private boolean mHasLoadedOnce;
    /**
     * True for the first load and after each pull to refresh, so the host recounts unread messages
     * once for each such load.
     */
    private boolean isRefresh = true;

    public static Fragment getInstance() {
        return new SystemMessageFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        messageCentralListActivity = (MessageCentralListActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        messageCentralListActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.common_refresh_listview_with_empty_view, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isPrepared is set and the views are built before setFragmentLoad, so the first load runs
        // here if the tab is already visible; otherwise it waits for setUserVisibleHint.
        isPrepared = true;
        initView();
        setFragmentLoad();
    }

    private void initView() {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Load-more runs only on an explicit pull, not automatically when the list nears its end.
        refreshLayout.setEnableAutoLoadMore(false);
        emptyView = view.findViewById(R.id.empty_layout);
        RefreshLayoutManager.configRefreshLayoutWithRefreshAndLoadMore(view.getContext(), refreshLayout);
        RefreshLayoutManager.configEmptyLayoutResource(emptyView, null, "没有" + MessageCentralListActivity.titles[1]);
        refreshLayout.setOnRefreshListener(layout -> {
            // Resetting page makes getData ask for page 1 and makes onLoadPaginationListData
            // replace the list instead of appending.
            page = 0;
            isRefresh = true;
            getData(HttpSubscriber.HttpRequestType.requestTypeWithRefresh());
        });
        // Load-more keeps page as it is, so getData asks for the next page; for example, it asks
        // for page 2 after one page was loaded.
        refreshLayout.setOnLoadMoreListener(layout -> getData(HttpSubscriber.HttpRequestType.requestTypeWithNone()));
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setDivider(view.getResources().getDrawable(R.drawable.divider));
        listView.setAdapter(adapter = new SystemMessageAdapter(getContext(), list));
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            SystemMessage systemMessage = adapter.getItem(position);
            // Only messages whose status is not 2 are sent to be marked read; the detail screen
            // opens either way, without waiting for the server.
            if (systemMessage.getStatus() != 2) {
                JSONArray array = new JSONArray();
                array.add(systemMessage.getId());
                updateMessagesStatus(array);
            }
            Intent intent = new Intent(getContext(), MessageCentralDetailActivity.class);
            intent.putExtra("title", systemMessage.getTitle());
            intent.putExtra("content", systemMessage.getContent());
            intent.putExtra("date", systemMessage.getCreated());
            intent.putExtra("type", MessageCentralListActivity.titles[1]);
            startActivity(intent);
        });
        presenter = new SystemMessagePresenter(getContext(), this);
    }

    /**
     * Marks every unread system message read.
     */
    public void setAllSystemMessageRead() {
        updateMessagesStatus(null);
    }

    /**
     * Without ids the update applies to all messages in statuses 0 and 1.
     */
    private void updateMessagesStatus(JSONArray ids) {
        JSONObject systemMessage = new JSONObject();
        if (ids != null) {
            systemMessage.put("ids", ids);
        }
        systemMessage.put("status", "2");
        // For id 7 the body becomes {"systemMessage":{"ids":[7],"status":"2"}}, sent with the
        // query option status=0,1.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("systemMessage", systemMessage);
        Map<String, String> options = new ArrayMap<>();
        options.put("status", "0,1");
        presenter.updateSystemMessageStatus(options, jsonObject.toJSONString(), HttpSubscriber.HttpRequestType.requestTypeWithNone());
    }

    private void getData(HttpSubscriber.HttpRequestType type) {
        Map<String, String> options = new ArrayMap<>();
        // Server pages start at 1.
        options.put("page", (page + 1) + "");
        presenter.getSystemMessageList(options, type);
    }

    @Override
    protected void setFragmentLoad() {
        // Needs all three conditions: the views are ready, the tab is visible and nothing has been
        // loaded yet. This first request is made with the cache request type.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            getData(HttpSubscriber.HttpRequestType.requestTypeWithCache(null));
        }
    }

    /**
     * The presenter passes page, page size and total in this order, as for the inbox.
     */
    @Override
    public void onLoadPaginationListData(List<SystemMessage> results, int page, int perPage, int total, boolean isCache) {
        mHasLoadedOnce = true;
        // A refresh (page 0) or a cached answer replaces the list; any other answer is appended.
        // For example, after a refresh, page 1 replaces the list and page becomes 1; a later
        // load-more appends page 2 and page becomes 2.
        if (this.page == 0 || isCache) {
            list.clear();
        }
        list.addAll(results);
        this.page = page;
        adapter.notifyDataSetChanged();
        RefreshLayoutManager.setEmptyViewVisibility(list, emptyView);
        // Passes whether the rows covered so far are fewer than total. With page 2, perPage 10 and
        // total 25, 20 < 25 passes true; at page 3, 30 < 25 is false.
        RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, page * perPage < total);
        // The host re-counts unread messages after the first load and after a refresh.
        if (isRefresh) {
            isRefresh = false;
            if (messageCentralListActivity != null) {
                messageCentralListActivity.sendGetMessageCentralNumReceiver();
            }
        }
    }

    @Override
    public void onUpdateStatusResult(List<SystemMessage> systemMessages) {
        // A null or empty answer changes nothing and does not ask the host to recount.
        if (systemMessages == null || systemMessages.isEmpty()) return;
        for (SystemMessage updated : systemMessages) {
            for (SystemMessage cached : list) {
                // Matches rows by id and sets status 2 locally, so the badges hide without a
                // reload; ids that are not among the loaded pages are skipped.
                if (updated.getId() == cached.getId()) {
                    cached.setStatus(2);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
        if (messageCentralListActivity != null) {
            messageCentralListActivity.sendGetMessageCentralNumReceiver();
        }
    }

    @Override
    protected void onHttpError() {
        // Closes the refresh and load-more states after a failed request and passes false for more
        // data.
        RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
    }

    private static class SystemMessageAdapter extends CommonAdapter<SystemMessage> {

        SystemMessageAdapter(Context context, List<SystemMessage> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its child views once; recycled rows get their holder back
            // from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.message_central_item, parent, false);
                holder.tvContent = (TextView) convertView.findViewById(R.id.message_central_content);
                holder.tvTime = (TextView) convertView.findViewById(R.id.message_central_time);
                holder.tvType = (TextView) convertView.findViewById(R.id.message_central_type);
                holder.badgeView = convertView.findViewById(R.id.badge_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SystemMessage item = getItem(position);
            holder.tvType.setText(item.getTitle());
            holder.tvTime.setText(Utils.getAllTime(item.getCreated()));
            holder.tvContent.setText(item.getContent());
            // INVISIBLE rather than GONE keeps the same row layout for read and unread messages.
            holder.badgeView.setVisibility(item.getStatus() == 2 ? View.INVISIBLE : View.VISIBLE);
            return convertView;
        }

        private static class ViewHolder {
            TextView tvType;
            TextView tvTime;
            TextView tvContent;
            View badgeView;
        }
    }
}
