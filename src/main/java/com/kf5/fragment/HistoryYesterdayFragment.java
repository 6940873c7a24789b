/*
 * Shows the chat histories for a window ending at the start of today, loading them page by page
 * into a pull-to-refresh list. Requests go out over EventBus as a ServiceEventModel with code 13,
 * and results return as a HistoryYesterdayEventModel handled on the main thread. The fields
 * pageIndex and totalSize are shared by the scroll listener, the refresh callback and the result
 * handler. Together they decide whether the next page is requested or the footer reports that
 * nothing is left. The first load waits until the view is built and the fragment is visible, and
 * it repeats on each visible pass until a load succeeds.
 */
package com.kf5.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.kf5.adapter.ChatHistoryAdapter;
import com.kf5.api.scrollChange;
import com.kf5.api.scrollState;
import com.kf5.chat.entity.ChatHistory;
import com.kf5.chat.entity.IMChat;
import com.kf5.chat.entity.Visitor;
import com.kf5.chat.entity.entitybuilder.ChatEntityBuilder;
import com.kf5.chat.eventmodel.HistoryYesterdayEventModel;
import com.kf5.chat.eventmodel.ServiceEventModel;
import com.kf5.utils.Utils;
import com.kf5.view.MessageBox;
import com.kf5.view.MyListView;
import com.norrelin.ui.HistoryChatDetailActivity;
import com.norrelin.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;

public class HistoryYesterdayFragment extends BaseFragment implements MyListView.OnRefreshListener {
    private MyListView myListView;
    private ChatHistoryAdapter adapter;
    private List<ChatHistory> chatHistories;
    private TextView tvReplace;
    /**
     * The start and end of the request window, both set in onCreateView and sent with every page
     * request.
     */
    private long start_time = 0;
    private long end_time = 0;
    /**
     * This is the page being requested or last received. It starts at 1, the scroll listener
     * advances it, a failure moves it back, and a success overwrites it with the server's
     * page_index. The values 1 and -100 make a success replace the list instead of appending to
     * it.
     */
    private int pageIndex = 1;
    private LinearLayout footer;
    private ProgressBar bar;
    private TextView desc;
    private int footerHeight;
    private int lastItem;
    private View view;
    /**
     * Holds the server's page_total. Scrolling asks for another page only while pageIndex is below
     * it.
     */
    private int totalSize;
    private Timer timer;

    private static final String TAG = HistoryYesterdayFragment
            .class.getName();

    @SuppressLint("ValidFragment")
    private HistoryYesterdayFragment() {
    }

    public static HistoryYesterdayFragment getInstance() {
        HistoryYesterdayFragment fragment = new HistoryYesterdayFragment();
        return fragment;
    }

    private boolean mHasLoadedOnce;

    private boolean isPrepared;

    @Override
    protected void setFragmentLoad() {
        // isVisible comes from BaseFragment. mHasLoadedOnce is set only in the success branch, so
        // if the first load fails it is retried the next time this runs with the fragment visible.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            showDialogFromParent("");
            loadMoreData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        timer = new Timer();
        end_time = Utils.getTodayMilesStartWithZeroPoint();
        // The window spans 24 * 3600 = 86400 of whatever unit the Utils value is in, and ends
        // exactly at that value.
        start_time = end_time - 24 * 3600;
        // onCreateView can run again while the fragment is still registered, so registration is
        // checked first to avoid registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The inflated view is cached across view re-creation, so widgets, the adapter and the
        // first load are set up only once.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_history_fragment, null, false);
            myListView = (MyListView) view.findViewById(R.id.listview);
            tvReplace = (TextView) view.findViewById(R.id.tvReplace);
            isPrepared = true;
            initModel();
            setFragmentLoad();
        }
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here so that events posted after destruction no longer reach this fragment's
        // views.
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
    }

    public void onEventMainThread(HistoryYesterdayEventModel model) {
        if (model != null) {
            int code = model.getEventCode();
            switch (code) {
                case 0:
                    try {
                        closeDialog();
                        myListView.onRefreshComplete();
                        mHasLoadedOnce = true;
                        // The footer is hidden by a negative top padding equal to its measured
                        // height, which pulls it out of sight without removing it from the list.
                        footerHeight = footer.getMeasuredHeight();
                        footer.setPadding(0, -1 * footerHeight, 0, 0);
                        // A refresh (pageIndex 1) or the -100 marker replaces the current rows.
                        // Any other page is appended after them.
                        if (pageIndex == 1 || pageIndex == -100) {
                            chatHistories.clear();
                        }
                        JSONObject jsonObject = JSONObject.parseObject((String) model.getObject());
                        JSONObject dataJSON = jsonObject.getJSONObject("data");
                        totalSize = dataJSON.getIntValue("page_total");
                        // The server's page_index replaces the local counter, so the next scroll
                        // continues from the page the server actually returned.
                        pageIndex = dataJSON.getIntValue("page_index");
                        chatHistories.addAll(ChatEntityBuilder.buildChatHistoryList(dataJSON));
                        adapter.notifyDataSetChanged();
                        // When the list is empty, the list turns transparent and tvReplace shows
                        // in its place. Otherwise the list is white and tvReplace is hidden.
                        if (chatHistories.size() < 1) {
                            myListView.setBackgroundColor(Color.TRANSPARENT);
                            tvReplace.setVisibility(View.VISIBLE);
                        } else {
                            myListView.setBackgroundColor(Color.WHITE);
                            tvReplace.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        closeDialog();
                        myListView.onRefreshComplete();
                        // The scroll listener raised pageIndex before sending the request, so a
                        // failed load puts it back. The guard keeps the value from dropping below
                        // 1, and a value of -100 is left as it is.
                        if (pageIndex > 1) {
                            pageIndex -= 1;
                        }
                        new MessageBox(getActivity()).setTitle("温馨提示")
                                .setMessage("网络不可用,请检查网络!")
                                .setButton1("确定", null)
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Same handling as a network failure, but the dialog reports that fetching failed.
                case 2:
                    try {
                        closeDialog();
                        myListView.onRefreshComplete();
                        if (pageIndex > 1) {
                            pageIndex -= 1;
                        }
                        new MessageBox(getActivity()).setTitle("温馨提示")
                                .setMessage("获取昨天的历史对话失败!")
                                .setButton1("确定", null)
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private void initModel() {
        chatHistories = new ArrayList<>();
        adapter = new ChatHistoryAdapter(getActivity(), chatHistories);
        myListView.setAdapter(adapter);
        myListView.addFooterView(getListFooterView());
        myListView.setOnRefreshListener(this);
        myListView.setAdapter(adapter);
        myListView.setOnScrollChange(new scrollChange() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The list has a refresh header at position 0 and the footer after the last row,
                // so this is the last visible position minus one. Example: with 20 rows the footer
                // sits at 21; showing positions 12 to 21 gives 12 + 10 - 2 = 20, which equals the
                // row count.
                lastItem = (firstVisibleItem + visibleItemCount) - 2;
            }
        });
        myListView.setOnScrollState(new scrollState() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //0 停止滚动
                if (lastItem == chatHistories.size()
                        && scrollState == 0) {
                    // Example: with page_total 3 and pageIndex 2, this asks for page 3; at page 3
                    // the footer shows the no-data text instead.
                    if (pageIndex != -100 && pageIndex < totalSize) {
                        pageIndex += 1;
                        bar.setVisibility(View.VISIBLE);
                        desc.setText(getResources().getText(R.string.loading));
                        footer.setVisibility(View.VISIBLE);
                        loadMoreData();
                    } else {
                        bar.setVisibility(View.GONE);
                        desc.setText(getResources().getText(R.string.no_datas));
                        footer.setVisibility(View.VISIBLE);
                        // Timer tasks run on the Timer's own thread, so the footer is hidden one
                        // second later by handing a message to the handle Handler instead of
                        // changing views here.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 0;
                                handle.sendMessage(message);
                            }
                        }, 1000);
                    }
                }
            }
        });
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Positions 0 (header) and size + 1 (footer) are not rows, and every other
                    // position is shifted by one to index chatHistories.
                    if (position != 0 && position != (chatHistories.size() + 1)) {
                        ChatHistory chatHistory = chatHistories.get(position - 1);
                        if (chatHistory != null) {
                            IMChat chat = chatHistory.getChat();
                            Intent intent = new Intent(getActivity(), HistoryChatDetailActivity.class);
                            if (chat != null) {
                                // Each extra is added only when its source object is present, so
                                // the detail screen may receive neither, one or both.
                                intent.putExtra("chat_id", chat.getId());
                            }
                            Visitor visitor = chatHistory.getVisitor();
                            if (visitor != null) {
                                intent.putExtra("name", visitor.getDisplayName());
                            }
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes long presses, so they do nothing and do not also fire as
                // a click.
                return true;
            }
        });
    }

    /**
     * Each request asks for up to 20 entries of page pageIndex within the start_time to end_time
     * window.
     */
    private void loadMoreData() {
        JSONObject params = new JSONObject();
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        params.put("page_index", pageIndex);
        params.put("limit", 20);
        EventBus.getDefault().post(new ServiceEventModel(13, params));
    }

    private View getListFooterView() {
        footer = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_footerview, null);
        bar = (ProgressBar) footer.findViewById(R.id.footer_progressBar);
        desc = (TextView) footer.findViewById(R.id.footer_tips);
        footer.setPadding(0, 0, 0, 0);
        return footer;
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the success branch clear the list. Zero padding shows the footer
        // again until the result hides it.
        pageIndex = 1;
        footer.setPadding(0, 0, 0, 0);
        loadMoreData();
    }

    /**
     * Runs on the thread whose looper it was created with. Message 0 hides the progress bar and
     * slides the footer back out of view.
     */
    public Handler handle = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    bar.setVisibility(View.GONE);
                    footerHeight = footer.getMeasuredHeight();
                    footer.setPadding(0, -1 * footerHeight, 0, 0);
                    break;
            }
        }
    };

}
