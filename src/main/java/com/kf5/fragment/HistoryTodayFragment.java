/*
 * Shows today's chat history in a pull-to-refresh list that pages in 20 rows at a time.
 * onCreateView sets today's time window, builds the list once and, through setFragmentLoad, posts
 * a ServiceEventModel on the EventBus for the current page. onEventMainThread receives
 * HistoryChatTodayEventModel replies, replaces or appends rows, and records the page count that
 * limits further paging. Stopping at the bottom of the list requests the next page, and pulling
 * down reloads page 1. A Timer and a Handler hide the footer about one second after the
 * end-of-data notice.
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
import com.kf5.chat.eventmodel.HistoryChatTodayEventModel;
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

/**
 * description: 今天的历史记录
 */
public class HistoryTodayFragment extends BaseFragment implements MyListView.OnRefreshListener {

    private final static String TAG = HistoryTodayFragment.class.getName();
    //视图
    private View view;

    //自定义的listview
    private MyListView myListView;

    //适配器
    private ChatHistoryAdapter adapter;

    //列表数据
    private List<ChatHistory> chatHistories;

    /**
     * Index of the last visible data row, written by onScroll and compared with
     * chatHistories.size() to detect the bottom.
     */
    private int lastItem;
    /**
     * page_total from the last successful reply. No further page is requested once pageIndex
     * reaches it.
     */
    private int totalSize;
    /**
     * Measured footer height, used as a negative top padding to hide the footer.
     */
    private int footerHeight;

    //加载更多上拉刷新
    private LinearLayout footer;
    /**
     * Delays the end-of-data footer hiding by one second. It is created in onCreateView and
     * cancelled in onDestroy.
     */
    private Timer timer;
    private ProgressBar bar;
    private TextView desc;
    private TextView tvReplace;


    //搜索历史记录开始与结束时间
    private long start_time = 0;
    private long end_time = 0;

    //当前的页码
    private int pageIndex = 1;

    //Fragment需要的状态
    private boolean isPrepared;
    /**
     * Becomes true only on a successful list reply, so setFragmentLoad skips later loads but
     * retries if the first load failed.
     */
    private boolean mHasLoadedOnce;

    /**
     * With the constructor private, getInstance is the only way to create this fragment from other
     * classes, and the lint check is suppressed for it.
     */
    @SuppressLint("ValidFragment")
    private HistoryTodayFragment() {
        //防止外部实例化
    }

    public static HistoryTodayFragment getInstance() {
        return new HistoryTodayFragment();
    }

    //处理上拉刷新的handler
    public Handler handle = new Handler() {
        // The Handler was built with no arguments, so it runs on the Looper of the thread that
        // created the fragment. This lets the TimerTask hand view changes here from its own
        // thread.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Message 0 comes only from the end-of-data TimerTask.
            if (msg.what == 0) {
                bar.setVisibility(View.GONE);
                // Padding the top by minus the measured height slides the footer out of view.
                // Padding 0 brings it back.
                footerHeight = footer.getMeasuredHeight();
                footer.setPadding(0, footerHeight * -1, 0, 0);
            }
        }
    };

    //加载数据
    @Override
    protected void setFragmentLoad() {
        // Loads only when initModel has run, the page is visible (isVisible is not declared here),
        // and no reply has yet succeeded.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            showDialogFromParent("");
            loadMoreData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window runs from the value Utils gives for today's start to the value for today's
        // end. Every page request sends both.
        start_time = Utils.getTodayMilesStartWithZeroPoint();
        end_time = Utils.getTodayMilesStartWithTwoFourPoint();
        // A fresh Timer is made on each onCreateView call, because a Timer cannot be reused after
        // onDestroy cancels it.
        timer = new Timer();
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            // The check matters because onDestroy is the only place that unregisters, so
            // onCreateView can find this instance still registered.
            EventBus.getDefault().register(this);
        }
        // The view is built once per instance, and later calls return the kept view without
        // rebuilding the list.
        if (view == null) {
            view = inflater.inflate(com.norrelin.ui.R.layout.layout_history_fragment, null, false);
            myListView = (MyListView) view.findViewById(com.norrelin.ui.R.id.listview);
            //显示内容用的
            tvReplace = (TextView) view.findViewById(com.norrelin.ui.R.id.tvReplace);
            // setFragmentLoad returns early until isPrepared is true. initModel runs first so the
            // list and footer exist before any reply arrives.
            isPrepared = true;
            //初始化Model
            initModel();
            setFragmentLoad();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁事件
        EventBus.getDefault().unregister(this);
        // Cancelling drops pending footer-hiding tasks.
        if (timer != null) {
            timer.cancel();
        }
    }

    //主线程的接收响应数据
    public void onEventMainThread(HistoryChatTodayEventModel model) {
        if (model != null) {
            int code = model.getEventCode();
            switch (code) {
                // The success payload is JSON text whose data object holds page_total, page_index
                // and the rows that ChatEntityBuilder reads.
                case HistoryChatTodayEventModel.HISTORY_CHAT_TODAY_LIST: {
                    try {
                        closeDialog();
                        myListView.onRefreshComplete();
                        mHasLoadedOnce = true;
                        // Hides the footer now that a page has arrived.
                        footerHeight = footer.getMeasuredHeight();
                        footer.setPadding(0, footerHeight * -1, 0, 0);
                        //是第一页或者清空数据,代表下拉动操作
                        if (pageIndex == 1 || pageIndex == -100) {
                            // The list is cleared before the JSON is parsed, so a page 1 reply
                            // that fails to parse leaves it empty, since the exception is only
                            // printed.
                            chatHistories.clear();
                        }
                        // The server's page_index replaces the local value, so later paging
                        // continues from what the reply reports.
                        JSONObject result = JSONObject.parseObject((String) model.getObject());
                        JSONObject data = result.getJSONObject("data");
                        //获得总共记录
                        totalSize = data.getIntValue("page_total");
                        //获得当前页
                        pageIndex = data.getIntValue("page_index");
                        List<ChatHistory> list = ChatEntityBuilder.buildChatHistoryList(data);
                        // The adapter holds this same list, so appending here and then calling
                        // notifyDataSetChanged shows the new rows.
                        chatHistories.addAll(list);
                        adapter.notifyDataSetChanged();

                        // An empty result shows the placeholder text through a transparent list.
                        // Any rows turn the list white and hide the placeholder.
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
                }
                case HistoryChatTodayEventModel.HISTORY_CHAT_GET_LIST_FAILURE: {
                    try {
                        closeDialog();
                        myListView.onRefreshComplete();
                        // Steps back the increment from the scroll listener so the same page is
                        // retried on the next bottom scroll. For example, failing on page 4 leaves
                        // pageIndex at 3, while page 1 is left unchanged.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        new MessageBox(getActivity()).setTitle("温馨提示").setMessage("获取今天的历史对话失败!").setButton1("确定", null).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Same recovery as a failure, with a network message instead.
                case HistoryChatTodayEventModel.HISTORY_CHAT_NO_INTERNET: {
                    try {
                        closeDialog();
                        myListView.onRefreshComplete();
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        new MessageBox(getActivity()).setTitle("温馨提示").setMessage("网络不可用,请检查网络!").setButton1("确定", null).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    //初始化Model
    private void initModel() {
        chatHistories = new ArrayList<>();
        // The adapter shares chatHistories, so rows must be changed in this list object rather
        // than a replacement.
        adapter = new ChatHistoryAdapter(getActivity(), chatHistories);
        // The footer is added before setAdapter is called, the order that older Android list views
        // require.
        myListView.addFooterView(getListFooterView());
        myListView.setOnRefreshListener(this);
        myListView.setAdapter(adapter);
        // Subtracting 2 accounts for the leading row and the footer. For example, with 20 rows,
        // showing the footer last gives first plus count 22, so lastItem is 20, which matches
        // chatHistories.size().
        myListView.setOnScrollChange(new scrollChange() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //获取当前的最后显示的条目数
                lastItem = firstVisibleItem + visibleItemCount - 2;
            }
        });
        myListView.setOnScrollState(new scrollState() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滑到底部并停止时
                if (lastItem == chatHistories.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Paging ends when pageIndex is -100 or has reached totalSize. With page_total
                    // 2, page 2 shows the no-data text, while page 1 goes on to request page 2.
                    if (pageIndex == -100 || pageIndex >= totalSize) {
                        bar.setVisibility(View.GONE);
                        desc.setText(getResources().getText(com.norrelin.ui.R.string.no_datas));
                        footer.setVisibility(View.VISIBLE);

                        // After 1000 ms the task, on the timer thread, sends message 0, and handle
                        // then hides the bar and footer.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 0;
                                handle.sendMessage(message);
                            }
                        }, 1000);
                    } else {
                        // A successful reply overwrites this value with the server's page_index,
                        // and a failed one steps it back.
                        pageIndex++;
                        bar.setVisibility(View.VISIBLE);
                        desc.setText(getResources().getText(com.norrelin.ui.R.string.loading));
                        footer.setVisibility(View.VISIBLE);
                        loadMoreData();
                    }
                }
            }
        });


        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position 0 is the leading row and position size+1 is the footer; only
                    // positions in between are history rows.
                    if (position != 0 && position != chatHistories.size() + 1) {
                        // Subtracting 1 skips the leading row, so position 1 opens the first item
                        // in the list.
                        ChatHistory chatHistory = chatHistories.get(position - 1);
                        if (chatHistory != null) {
                            IMChat chat = chatHistory.getChat();
                            Intent intent = new Intent(getActivity(), HistoryChatDetailActivity.class);
                            // A missing chat or visitor only leaves out that extra; the detail
                            // screen still opens.
                            if (chat != null) {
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

        //长按某一条历史记录时只消费事件
        myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });
    }

    //加载更多
    private void loadMoreData() {

        // Each request carries the fixed window, the current pageIndex and a page size of 20.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("start_time", start_time);
        jsonObject.put("end_time", end_time);
        jsonObject.put("page_index", pageIndex);
        jsonObject.put("limit", 20);
        // Posts with service code 12. Results are read in onEventMainThread as
        // HistoryChatTodayEventModel events.
        EventBus.getDefault().post(new ServiceEventModel(12, jsonObject));
    }

    /**
     * Stores footer, bar and desc in fields that the handler, the scroll listener and the reply
     * code use, so initModel calls this before setting any of them up.
     */
    private View getListFooterView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footer = (LinearLayout) inflater.inflate(com.norrelin.ui.R.layout.listview_footerview, null);
        bar = (ProgressBar) footer.findViewById(com.norrelin.ui.R.id.footer_progressBar);
        desc = (TextView) footer.findViewById(com.norrelin.ui.R.id.footer_tips);
        footer.setPadding(0, 0, 0, 0);
        return footer;
    }

    @Override
    public void onRefresh() {
        //重新加载数据
        pageIndex = 1;
        // Restores a visible footer in case it was hidden. pageIndex 1 makes the success reply
        // replace the old rows.
        footer.setPadding(0, 0, 0, 0);
        loadMoreData();
    }
}
