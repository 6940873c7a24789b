/*
 * Inbox tab of the message centre: fetches paginated InnerMessage lists through
 * InnerMessagePresenter into a ListView with pull-to-refresh and load-more. Loading is lazy:
 * setFragmentLoad fetches the first page only once the view is prepared, the tab is visible and
 * nothing has loaded yet. Tapping a message marks it read (status 2) on the server and opens the
 * detail screen; the presenter's answer updates the local list through onUpdateStatusResult. After
 * a refresh or a status change the host MessageCentralListActivity is told to reload its counts.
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
import com.kf5.entity.InnerMessage;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.mvp.api.response.MessageCentralResponseAPI;
import com.kf5.mvp.controller.presenter.InnerMessagePresenter;
import com.kf5.utils.Utils;
import com.norrelin.ui.MessageCentralDetailActivity;
import com.norrelin.ui.MessageCentralListActivity;
import com.norrelin.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收件箱信息
 */
public class InnerMessageFragment extends CommonHttpErrorFragment implements MessageCentralResponseAPI<List<InnerMessage>> {

    private RefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Last page number the server returned; it is 0 before any load and after a pull refresh, and
     * getData always asks for page + 1.
     */
    private int page = 0;
    /**
     * Shared with the adapter and changed in place, so every change is followed by
     * notifyDataSetChanged.
     */
    private List<InnerMessage> list = new ArrayList<>();
    private MessageCentralAdapter adapter;
    private View emptyView;
    private MessageCentralListActivity messageCentralListActivity;
    private View view;
    private InnerMessagePresenter presenter;
    /**
     * Set once the view exists; with mHasLoadedOnce it makes the lazy first load happen only once.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    /**
     * True for the first load and each pull refresh, so the host counts are refreshed once after
     * that result.
     */
    private boolean isRefresh = true;

    public static Fragment getInstance() {
        return new InnerMessageFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MessageCentralListActivity; the reference is cleared
        // in onDetach, so callbacks check it for null.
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
        // The inflated view is kept in a field and returned again on later calls instead of being
        // inflated anew.
        if (view == null) {
            view = inflater.inflate(R.layout.common_refresh_listview_with_empty_view, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPrepared = true;
        initView();
        // Also tried here because visibility may have been set before the view existed.
        setFragmentLoad();
    }

    private void initView() {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(false);
        emptyView = view.findViewById(R.id.empty_layout);
        RefreshLayoutManager.configRefreshLayoutWithRefreshAndLoadMore(view.getContext(), refreshLayout);
        RefreshLayoutManager.configEmptyLayoutResource(emptyView, null, "没有" + MessageCentralListActivity.titles[0]);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            // Resetting page makes the answer replace the list and request page 1.
            page = 0;
            isRefresh = true;
            getData(HttpSubscriber.HttpRequestType.requestTypeWithRefresh());
        });
        // Load-more keeps page, so the next page is requested and appended.
        refreshLayout.setOnLoadMoreListener(refreshLayout12 -> getData(HttpSubscriber.HttpRequestType.requestTypeWithNone()));
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setDivider(view.getResources().getDrawable(R.drawable.divider));
        listView.setAdapter(adapter = new MessageCentralAdapter(getContext(), list));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            InnerMessage innerMessage = adapter.getItem(position);
            // Only unread messages send a status update; the detail screen opens either way.
            if (innerMessage.getStatus() != 2) {
                JSONArray array = new JSONArray();
                array.add(innerMessage.getId());
                updateMessagesStatus(array);
            }
            Intent intent = new Intent(getContext(), MessageCentralDetailActivity.class);
            intent.putExtra("ticket_id", innerMessage.getTicketId());
            intent.putExtra("title", innerMessage.getTitle());
            intent.putExtra("content", innerMessage.getContent());
            intent.putExtra("date", innerMessage.getCreated());
            intent.putExtra("type", MessageCentralListActivity.titles[0]);
            startActivity(intent);
        });
        presenter = new InnerMessagePresenter(getContext(), this);
    }

    /**
     * Null ids leave "ids" out of the body, so the request is limited only by the status filter
     * "0,1".
     */
    public void setAllInnerMessageRead() {
        updateMessagesStatus(null);
    }

    /**
     * Builds {"message":{"ids":[...],"status":"2"}} plus the option status=0,1; the server's
     * answer arrives in onUpdateStatusResult.
     */
    private void updateMessagesStatus(JSONArray ids) {
        JSONObject message = new JSONObject();
        if (ids != null) {
            message.put("ids", ids);
        }
        message.put("status", "2");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("message", message);
        Map<String, String> options = new ArrayMap<>();
        options.put("status", "0,1");
        presenter.updateInnerMessageStatus(options, jsonObject.toJSONString(), HttpSubscriber.HttpRequestType.requestTypeWithNone());
    }

    /**
     * 获取收件件的信息
     */
    private void getData(HttpSubscriber.HttpRequestType type) {
        Map<String, String> options = new ArrayMap<>();
        // E.g. after page 2 has loaded, this requests "3".
        options.put("page", (page + 1) + "");
        presenter.getInnerMessageList(options, type);
    }

    @Override
    protected void setFragmentLoad() {
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            // Only the first lazy load allows a cached answer.
            getData(HttpSubscriber.HttpRequestType.requestTypeWithCache(null));
        }
    }

    @Override
    public void onLoadPaginationListData(List<InnerMessage> results, int page, int per_page, int total_entries, boolean isCache) {
        mHasLoadedOnce = true;
        // The list is replaced, not appended, on a refresh (page 0) and also for an answer of a
        // cached or refreshing request, which is always the first page.
        if (this.page == 0 || isCache) {
            list.clear();
        }
        if (!results.isEmpty()) {
            list.addAll(results);
        }
        // Kept from the server's answer so the next load-more asks for the page after it.
        this.page = page;
        adapter.notifyDataSetChanged();
        RefreshLayoutManager.setEmptyViewVisibility(list, emptyView);
        // More pages exist while page * per_page is below the total: page 2, 10 per page, 25 total
        // gives 20 < 25, so load-more stays on; page 3 gives 30 and turns it off.
        RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, page * per_page < total_entries);
        if (isRefresh) {
            isRefresh = false;
            if (messageCentralListActivity != null) {
                messageCentralListActivity.sendGetMessageCentralNumReceiver();
            }
        }
    }

    @Override
    public void onUpdateStatusResult(List<InnerMessage> innerMessages) {
        // A null or empty answer changes nothing and does not notify the host.
        if (innerMessages == null || innerMessages.isEmpty()) return;
        // Matches returned messages to loaded ones by id and marks them read locally, so the
        // badges hide without reloading the list.
        for (InnerMessage selectMessage : innerMessages) {
            for (InnerMessage cacheMessage : list) {
                if (selectMessage.getId() == cacheMessage.getId()) {
                    cacheMessage.setStatus(2);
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
        // Ends any running refresh or load-more, passing false as the has-more flag.
        RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
    }

    private class MessageCentralAdapter extends CommonAdapter<InnerMessage> {

        public MessageCentralAdapter(Context context, List<InnerMessage> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its views stored in a ViewHolder tag
            // only when convertView is null.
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
            InnerMessage item = getItem(position);
            holder.tvType.setText(item.getTitle());
            holder.tvTime.setText(Utils.getAllTime(item.getCreated()));
            holder.tvContent.setText(item.getContent());
            // Status 2 means read; INVISIBLE keeps the badge's space so row layout does not shift.
            if (item.getStatus() == 2) {
                holder.badgeView.setVisibility(View.INVISIBLE);
            } else {
                holder.badgeView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvType;
            TextView tvTime;
            TextView tvContent;
            View badgeView;
        }
    }

}
