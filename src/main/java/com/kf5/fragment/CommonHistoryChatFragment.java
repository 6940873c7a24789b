/*
 * Lists past chats for one fixed day range, one tab per range, loading them page by page through
 * EventBus. loadMoreData posts a request with the range and page index, and the reply arrives as a
 * CommonHistoryChatEventModel. The range comes from the enum ordinal in the arguments and is
 * turned into times in onCreateView. The bus registration follows visibility and the reply's
 * startTime must equal start_time, so replies are handled only by the visible tab whose range they
 * match. pageIndex is shared by requests and replies: refresh sets it to 1, load-more raises it, a
 * failure steps it back, and a success replaces it with the server's page_index.
 */
package com.kf5.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.kf5.adapter.ChatHistoryAdapter;
import com.kf5.chat.entity.ChatHistory;
import com.kf5.chat.entity.IMChat;
import com.kf5.chat.entity.Visitor;
import com.kf5.chat.entity.entitybuilder.ChatEntityBuilder;
import com.kf5.chat.eventmodel.CommonHistoryChatEventModel;
import com.kf5.chat.eventmodel.ServiceEventModel;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.utils.LogUtils;
import com.kf5.utils.MessageBoxUtils;
import com.kf5.utils.Utils;
import com.norrelin.ui.HistoryChatDetailActivity;
import com.norrelin.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class CommonHistoryChatFragment extends BaseFragment {

    private static final String DATE_KEY = "date_key";
    /**
     * Sent as the request limit and used to decide whether more pages exist.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Range bounds, recomputed on every onCreateView call; start_time is also the key that matches
     * replies to this tab.
     */
    private long start_time = 0;
    private long end_time = 0;
    private int pageIndex = 1;
    private boolean mHasLoadedOnce;
    private List<ChatHistory> chatHistories;
    private View view;
    private ListView myListView;
    private RefreshLayout refreshLayout;
    private View emptyView;
    private ChatHistoryAdapter adapter;
    private CommonHistoryParam commonHistoryParam;
    private boolean isPrepared;

    /**
     * Private, so instances come only from getInstance, which always sets the DATE_KEY argument
     * that onCreateView reads.
     */
    @SuppressLint("ValidFragment")
    private CommonHistoryChatFragment() {
        super();
        LogUtils.printf("创建Fragment");
    }

    public static CommonHistoryChatFragment getInstance(CommonHistoryParam commonHistoryParam) {
        CommonHistoryChatFragment chatHistoryFragment = new CommonHistoryChatFragment();
        Bundle bundle = new Bundle();
        // Stores the ordinal, which onCreateView maps back through values(), so the order of the
        // enum constants decides which range each tab gets.
        bundle.putInt(DATE_KEY, commonHistoryParam.ordinal());
        chatHistoryFragment.setArguments(bundle);
        return chatHistoryFragment;
    }

    @Override
    protected void setFragmentLoad() {
        // Runs the first load only when the view exists, the tab is visible and no successful
        // reply has arrived yet. mHasLoadedOnce is set only on success, so a failed first load is
        // tried again the next time this runs.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            showDialogFromParent("");
            loadMoreData();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Registered only while visible, so a hidden tab receives no replies.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    public enum CommonHistoryParam {
        /**
         * Bounds in days from today's 00:00; the tab turns them into times when its view is
         * made. 近一周 is the last seven days, today included.
         */
        HistoryToday(0, 1),
        HistoryYesterday(-1, 0),
        HistoryThisWeek(-6, 1);
        private int startDay;
        private int endDay;

        CommonHistoryParam(int startDay, int endDay) {
            this.startDay = startDay;
            this.endDay = endDay;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        int key = bundle.getInt(DATE_KEY);
        commonHistoryParam = CommonHistoryParam.values()[key];
        // One day is the gap between tomorrow's and today's zero times, in whatever units Utils
        // returns. For HistoryThisWeek: start = today - 6 * day and end = today + day, seven days
        // ending with today; HistoryYesterday gives today - day to today.
        long today = Utils.getTodayZeroTimeWithSeconds(), day = Utils.getTomorrowZeroTimeWithSeconds() - today;
        end_time = today + commonHistoryParam.endDay * day;
        start_time = today + commonHistoryParam.startDay * day;
        if (view == null) {
            view = inflater.inflate(R.layout.layout_history_fragment, null, false);
            myListView = (ListView) view.findViewById(R.id.listView);
            refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
            emptyView = view.findViewById(R.id.empty_layout);
            isPrepared = true;
            initModel();
            setFragmentLoad();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(CommonHistoryChatEventModel eventModel) {
        LogUtils.printf("收到消息");
        // Events received while invisible, or asked for another range, are ignored.
        if (eventModel == null || (!isVisible) || eventModel.startTime != start_time) {
            return;
        }
        int code = eventModel.getEventCode();
        switch (code) {
            case 0:
                try {
                    closeDialog();
                    mHasLoadedOnce = true;
                    // Page 1 replaces the list; any other page is appended to it.
                    if (pageIndex == 1 || pageIndex == -100) {
                        chatHistories.clear();
                    }
                    JSONObject jsonObject = JSONObject.parseObject((String) eventModel.getObject());
                    JSONObject historyObject = jsonObject.getJSONObject("data");
                    int pageTotal = historyObject.getIntValue("page_total");
                    pageIndex = historyObject.getIntValue("page_index");
                    chatHistories.addAll(ChatEntityBuilder.buildChatHistoryList(historyObject));
                    adapter.notifyDataSetChanged();
                    // page_total is compared with an item count. With page_index 2 and page_total
                    // 45, 2 * 20 = 40 < 45 allows another load; at page 3, 60 ≥ 45 turns load-more
                    // off.
                    boolean hasMore = (pageIndex * PAGE_SIZE < pageTotal);
                    RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, hasMore);
                    RefreshLayoutManager.setEmptyViewVisibility(chatHistories, emptyView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
            case 1:
                try {
                    closeDialog();
                    // Steps back the page that load-more had raised, so the next pull asks for the
                    // same page again; page 1 is never lowered. Code 2 names the range in the
                    // message, code 1 reports no network.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
                    String error = "网络不可用,请检查网络!";
                    if (code == 2) {
                        error = String.format("获取%s的历史对话失败!", formatDialogMessage(commonHistoryParam));
                    }
                    MessageBoxUtils.showTipDialogWithoutOperation(getActivity(), error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void initModel() {
        chatHistories = new ArrayList<>();
        adapter = new ChatHistoryAdapter(getActivity(), chatHistories);
        myListView.setAdapter(adapter);
        myListView.setDivider(getResources().getDrawable(R.drawable.list_divider_chat_list_item));
        myListView.setDividerHeight(Utils.dip2px(myListView.getContext(), 1));
        // Opens the detail screen for the tapped row; a chat or visitor missing from the row
        // leaves the matching extra out.
        myListView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                ChatHistory chatHistory = chatHistories.get(position);
                if (chatHistory == null)
                    return;
                IMChat imChat = chatHistory.getChat();
                Intent intent = new Intent(getActivity(), HistoryChatDetailActivity.class);
                if (imChat != null) {
                    intent.putExtra("chat_id", imChat.getId());
                }
                Visitor visitor = chatHistory.getVisitor();
                if (visitor != null) {
                    intent.putExtra("name", visitor.getDisplayName(true));
                }
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Long presses are consumed and do nothing.
        myListView.setOnItemLongClickListener((parent, view, position, id) -> true);
        // Auto load-more is off, so a new page is requested only by an explicit pull-up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> {
            pageIndex = 1;
            loadMoreData();
        });
        // A pull-up asks for the page after the last one received.
        refreshLayout.setOnLoadMoreListener(layout -> {
            pageIndex++;
            loadMoreData();
        });
        RefreshLayoutManager.configRefreshLayoutWithRefreshAndLoadMore(view.getContext(), refreshLayout);
        RefreshLayoutManager.configEmptyLayoutResource(view, null, R.string.no_history_chat_list);
    }

    private void loadMoreData() {
        // The request carries the range bounds, the 1-based page and PAGE_SIZE, and is posted with
        // code 37.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("start_time", start_time);
        jsonObject.put("end_time", end_time);
        jsonObject.put("page_index", pageIndex);
        jsonObject.put("limit", PAGE_SIZE);
        EventBus.getDefault().post(new ServiceEventModel(37, jsonObject));
    }

    /**
     * Maps the range to the Chinese label used in the failure message.
     */
    private static String formatDialogMessage(CommonHistoryParam commonHistoryParam) {
        String parentTitle = null;
        switch (commonHistoryParam) {
            case HistoryToday:
                parentTitle = "今天";
                break;
            case HistoryYesterday:
                parentTitle = "昨天";
                break;
            case HistoryThisWeek:
                parentTitle = "近一周";
                break;
        }
        return parentTitle;
    }
}
