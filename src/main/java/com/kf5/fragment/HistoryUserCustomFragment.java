/*
 * Shows a paged list of chat histories between two dates the user picks. The hosting
 * HistoryChatListActivity calls onQueryClick through the listener registered in onAttach. After
 * checking the dates, onQueryClick resets to page 1 and posts a request for 20 items on EventBus
 * via loadMoreData. Results arrive in onEventMainThread as a HistoryUserCustomEventModel, which
 * fills the shared chatHistories list behind the adapter and turns on pull-to-refresh and
 * load-more. Both pull gestures reuse loadMoreData with the stored date fields, which only
 * DateSetListener writes, one-based, from the picker dialogs.
 */
package com.kf5.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.kf5.adapter.ChatHistoryAdapter;
import com.kf5.chat.entity.ChatHistory;
import com.kf5.chat.entity.IMChat;
import com.kf5.chat.entity.Visitor;
import com.kf5.chat.entity.entitybuilder.ChatEntityBuilder;
import com.kf5.chat.eventmodel.HistoryUserCustomEventModel;
import com.kf5.chat.eventmodel.ServiceEventModel;
import com.kf5.manager.RefreshLayoutManager;
import com.kf5.utils.MessageBoxUtils;
import com.kf5.utils.Utils;
import com.norrelin.ui.HistoryChatDetailActivity;
import com.norrelin.ui.HistoryChatListActivity;
import com.norrelin.ui.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

public class HistoryUserCustomFragment extends BaseFragment implements View.OnClickListener, HistoryChatListActivity.OnQueryClickListener {
    private static final String TAG = HistoryUserCustomFragment.class.getName();
    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";

    private ListView myListView;
    /**
     * These hold the chosen start date with a one-based month. All three stay 0 until the picker
     * sets them, and showDateDialog reads that as "open on today".
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;
    private TextView tvStart;
    private TextView tvEnd;
    /**
     * 页表的索引（当前的页）
     */
    private int pageIndex = 1;
    private ChatHistoryAdapter adapter;
    private List<ChatHistory> chatHistories;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    /**
     * Pull gestures stay disabled from initModel until the first successful page arrives; this
     * flag makes that switch happen only once.
     */
    private boolean isRefreshEnable = false;
    private View view;
    private Calendar calendar;
    private RefreshLayout refreshLayout;
    private View emptyView;

    @SuppressLint("ValidFragment")
    private HistoryUserCustomFragment() {

    }

    public static HistoryUserCustomFragment getInstance() {
        return new HistoryUserCustomFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            if (activity instanceof HistoryChatListActivity) {
                ((HistoryChatListActivity) activity).setQueryClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        calendar = Calendar.getInstance();
        // The cached view lets onCreateView run again on the same instance, so registration is
        // guarded to avoid registering this fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The view is inflated once and reused, so widgets, the adapter and the listeners are set
        // up only on the first pass.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_history_user_customer_fragment, null, false);
            myListView = (ListView) view.findViewById(R.id.listView);
            refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
            emptyView = view.findViewById(R.id.empty_layout);
            tvStart = (TextView) view.findViewById(R.id.tvStartTime);
            tvEnd = (TextView) view.findViewById(R.id.tvEntTime);
            isPrepared = true;
            initModel();
            bindListener();
            setFragmentLoad();
        }
        return view;
    }

    @Override
    protected void setFragmentLoad() {
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event code 0 carries a JSON string whose data object holds page_index, page_total and the
     * history rows. Codes 1 and 2 are failures. Any other code is ignored.
     */
    public void onEventMainThread(HistoryUserCustomEventModel eventModel) {
        if (eventModel == null) {
            return;
        }
        int eventCode = eventModel.getEventCode();
        switch (eventCode) {
            case 0:
                try {
                    mHasLoadedOnce = true;
                    closeDialog();
                    // A response while on the first page replaces the list instead of appending to
                    // it; later pages add to the rows already there.
                    if (pageIndex == 1 || pageIndex == -100) {
                        chatHistories.clear();
                    }
                    JSONObject jsonObject = JSONObject.parseObject((String) eventModel.getObject());
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    int pageCount = dataObject.getIntValue("page_total");
                    // The server's page number overwrites the local counter, so the next load-more
                    // increments from the page that was actually returned.
                    pageIndex = dataObject.getIntValue("page_index");
                    chatHistories.addAll(ChatEntityBuilder.buildChatHistoryList(dataObject));
                    adapter.notifyDataSetChanged();
                    if (!isRefreshEnable) {
                        isRefreshEnable = true;
                        refreshLayout.setEnableRefresh(true);
                        refreshLayout.setEnableLoadMore(true);
                    }
                    // page_total is compared with pageIndex times the page size of 20 to decide
                    // whether more can load. With page_total 45, page 2 gives 40 < 45 and
                    // load-more stays on; page 3 gives 60 and it stops.
                    RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, pageIndex * 20 < pageCount);
                    RefreshLayoutManager.setEmptyViewVisibility(chatHistories, emptyView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Code 1 shows a network-unavailable message and code 2 a fetch-failure message. Both
            // end the pull animation with nothing more to load.
            case 1:
            case 2:
                try {
                    closeDialog();
                    // This rolls back the increment made by a load-more, so the next attempt asks
                    // for the same page again; page 1 is never lowered.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    RefreshLayoutManager.finishRefreshAndLoadMore(refreshLayout, false);
                    MessageBoxUtils.showTipDialogWithoutOperation(getActivity(),
                            eventCode == 1 ? "网络不可用,请检查网络!" : "获取自定义的历史对话失败!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void bindListener() {
        tvEnd.setOnClickListener(this);
        tvStart.setOnClickListener(this);
    }

    private void initModel() {
        chatHistories = new ArrayList<>();
        adapter = new ChatHistoryAdapter(getActivity(), chatHistories);
        myListView.setAdapter(adapter);
        myListView.setDivider(getResources().getDrawable(R.drawable.list_divider_chat_list_item));
        myListView.setDividerHeight(Utils.dip2px(myListView.getContext(), 1));
        // Opens the detail screen for the tapped row. The chat id and visitor name are attached
        // only when present, but the activity is started either way.
        myListView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                ChatHistory chatHistory = chatHistories.get(position);
                if (chatHistory == null) {
                    return;
                }
                IMChat chat = chatHistory.getChat();
                Intent intent = new Intent(getActivity(), HistoryChatDetailActivity.class);
                if (chat != null) {
                    intent.putExtra("chat_id", chat.getId());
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
        // Returning true consumes long presses so they trigger nothing further.
        myListView.setOnItemLongClickListener((parent, view, position, id) -> {
            return true;
        });
        // Both gestures start disabled because no date range has been queried yet;
        // onEventMainThread turns them on after the first successful response.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(fRefreshLayout -> {
                    // A pull-down restarts at page 1 so that the response replaces the list.
                    pageIndex = 1;
                    loadMoreData();
                }
        );
        // A pull-up asks for the page after the last one received.
        refreshLayout.setOnLoadMoreListener(fRefreshLayout -> {
            pageIndex++;
            loadMoreData();
        });
        RefreshLayoutManager.configRefreshLayoutWithRefreshAndLoadMore(view.getContext(), refreshLayout);
        RefreshLayoutManager.configEmptyLayoutResource(view, null, R.string.no_history_chat_list);
    }

    private void loadMoreData() {
        JSONObject jsonObject = new JSONObject();
        // Both bounds come from the stored date fields. A pull gesture therefore repeats the last
        // chosen range with the current pageIndex and a fixed limit of 20, the same page size
        // onEventMainThread uses.
        jsonObject.put(START_TIME, Utils.getSomeDayStartWithZeroPoint(startYear, startMonth, startDay));
        jsonObject.put(END_TIME, Utils.getSomeDayMilesStartWithTwoFourPoint(endYear, endMonth, endDay));
        jsonObject.put("page_index", pageIndex);
        jsonObject.put("limit", 20);
        EventBus.getDefault().post(new ServiceEventModel(15, jsonObject));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvStartTime:
                showDateDialog(START_TIME, startYear, startMonth, startDay);
                break;
            case R.id.tvEntTime:
                showDateDialog(END_TIME, endYear, endMonth, endDay);
                break;
        }
    }

    private void showDateDialog(String name, int year, int month, int day) {
        DatePickerDialog datePickerDialog = null;
        // All-zero fields mean no date has been chosen, so the picker opens on today. Otherwise
        // the stored one-based month is turned back into the picker's zero-based month; a stored 3
        // opens at index 2.
        if (year == 0 && month == 0 && day == 0) {
            datePickerDialog = DatePickerDialog.newInstance(new DateSetListener(name), calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
        } else {
            datePickerDialog = DatePickerDialog.newInstance(new DateSetListener(name), year, month - 1, day, true);
        }
        datePickerDialog.setVibrate(true);
        datePickerDialog.setYearRange(1985, 2036);  // the picker refuses an end year past 2036
        datePickerDialog.show(getChildFragmentManager(), "datepicker");
    }

    @Override
    public void onQueryClick() {
        // Both dates must be chosen. Checking the labels works because only DateSetListener fills
        // them.
        if (TextUtils.isEmpty(tvStart.getText().toString())) {
            Toast.makeText(getActivity(), "请选择起始日期", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(tvEnd.getText().toString())) {
            Toast.makeText(getActivity(), "请选择结束日期", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a start later than the end is rejected, so a single-day range with equal dates
        // passes.
        if (Utils.getSomeDayStartWithZeroPoint(startYear, startMonth, startDay) >
                Utils.getSomeDayStartWithZeroPoint(endYear, endMonth, endDay)) {
            Toast.makeText(getActivity(), "结束日期须大于起始日期", Toast.LENGTH_SHORT).show();
            return;
        }
        // Resetting to page 1 makes the response replace the rows from any earlier range.
        pageIndex = 1;
        showDialogFromParent("");
        loadMoreData();
    }

    /**
     * Each picker gets its own listener carrying START_TIME or END_TIME, so one class can update
     * either set of date fields.
     */
    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        private String name;

        public DateSetListener(String name) {
            this.name = name;
        }

        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
            if (TextUtils.equals(START_TIME, name)) {
                // The picker's month is zero-based as in Calendar, while the stored fields and the
                // displayed text are one-based; showDateDialog converts the stored month back
                // to zero-based.
                startMonth = month + 1;
                startYear = year;
                startDay = day;
                tvStart.setText(formatDate(startYear, startMonth, startDay));
                // After storing a date, it warns if the other date is missing or the range is
                // reversed. It does not start a query; that is left to onQueryClick.
                if (TextUtils.isEmpty(tvEnd.getText().toString())) {
                    Toast.makeText(getActivity(), "请选择结束日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Utils.getSomeDayStartWithZeroPoint(startYear, startMonth, startDay) >
                        Utils.getSomeDayStartWithZeroPoint(endYear, endMonth, endDay)) {
                    Toast.makeText(getActivity(), "结束日期须大于起始日期", Toast.LENGTH_SHORT).show();
                }
            } else if (TextUtils.equals(END_TIME, name)) {
                endMonth = month + 1;
                endYear = year;
                endDay = day;
                tvEnd.setText(formatDate(endYear, endMonth, endDay));
                if (TextUtils.isEmpty(tvStart.getText().toString())) {
                    Toast.makeText(getActivity(), "请选择起始日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Utils.getSomeDayStartWithZeroPoint(startYear, startMonth, startDay) >
                        Utils.getSomeDayStartWithZeroPoint(endYear, endMonth, endDay)) {
                    Toast.makeText(getActivity(), "结束日期须大于起始日期", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Zero-pads month and day to two digits; month 3 and day 12 give year-03-12.
     */
    private String formatDate(int year, int month, int day) {
        if (month < 10) {
            if (day < 10) {
                return year + "-0" + month + "-0" + day;
            } else {
                return year + "-0" + month + "-" + day;
            }
        } else {
            if (day < 10) {
                return year + "-" + month + "-0" + day;
            } else {
                return year + "-" + month + "-" + day;
            }
        }
    }
}
