/*
 * Lists the orders of the user whose id arrives in the host activity's intent extra "id", loaded
 * page by page through InfoCounterpartFragmentPresenter. Results come back through the
 * onLoadResult and onLoadError callbacks. The fields page, pageSize and count store the server's
 * last answer and decide whether scrolling to the footer fetches page + 1 or shows that no more
 * data exists. As in the other history list, the first load waits until the view exists and the
 * fragment is visible, and it is retried until a result arrives. Tapping a row shares the whole
 * list through UserApplication and opens OrderDetailActivity for that row.
 */
package com.kf5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kf5.adapter.OrderListAdapter;
import com.kf5.api.scrollChange;
import com.kf5.api.scrollState;
import com.kf5.app.UserApplication;
import com.kf5.entity.OrderDetails;
import com.kf5.mvp.api.response.InfoCounterpartFragmentResponseAPI;
import com.kf5.mvp.controller.presenter.InfoCounterpartFragmentPresenter;
import com.kf5.utils.Utils;
import com.kf5.view.MyListView;
import com.norrelin.ui.OrderDetailActivity;
import com.norrelin.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InfoCounterpartFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, MyListView.OnRefreshListener, InfoCounterpartFragmentResponseAPI {
    private TextView tvReplace;
    private MyListView listView;
    private OrderListAdapter adapter;
    private List<OrderDetails> details;
    private int lastItem;
    private int firstItem;
    private View view;
    private LinearLayout footer;
    private ProgressBar bar;
    private TextView desc;
    private String user_id;
    private int footerHeight;
    private Timer timer;

    private InfoCounterpartFragmentPresenter infoCounterpartFragmentPresenter;
    /**
     * The server's last page number, where 0 means nothing has loaded yet. getData always asks for
     * page + 1.
     */
    private int page = 0;
    private int pageSize = 0;
    /**
     * Holds the server's total count of orders. Together with pageSize, it tells whether more
     * pages remain.
     */
    private int count = 0;

    public static InfoCounterpartFragment getInstance() {
        InfoCounterpartFragment fragment = new InfoCounterpartFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        user_id = getActivity().getIntent().getStringExtra("id");
        // Created once and kept with the cached view, since the adapter bound in initWidgets holds
        // this list.
        if (details == null) {
            details = new ArrayList<>();
        }
        timer = new Timer();
        infoCounterpartFragmentPresenter = new InfoCounterpartFragmentPresenter(getActivity(), this);
        if (view == null) {
            view = inflater.inflate(R.layout.activity_info_counterpart, null, false);
            isPrepared = true;
            initWidgets();
            setFragmentLoad();
        }
        return view;
    }

    private boolean mHasLoadedOnce;

    private boolean isPrepared;

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set again whenever the fragment resumes. It is the same one that
        // initWidgets sets.
        if (listView != null) {
            listView.setOnRefreshListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listView != null) {
            // Closes out the list's refresh state while paused, the same call onLoadError makes.
            listView.onRefreshCompleteWithoutTime();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    private void initWidgets() {
        tvReplace = (TextView) view.findViewById(R.id.replace_textview);
        listView = (MyListView) view.findViewById(R.id.my_listview);
        listView.addFooterView(getFooterView());
        adapter = new OrderListAdapter(getActivity(), details);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter);
        listView.setOnScrollChange(new scrollChange() {
            @Override
            public void onScroll(AbsListView view, int _firstItem,
                                 int visibleItemCount, int totalItemCount) {
                // The list has a header at position 0 and the footer after the last row. This
                // value equals details.size() exactly when the footer is the last visible
                // position.
                lastItem = (_firstItem + visibleItemCount) - 2;
                firstItem = _firstItem;
            }
        });
        listView.setOnScrollState(new scrollState() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //0 停止滚动
                if (lastItem == details.size() && scrollState == 0) {
                    // Example: page 2 with pageSize 20 and count 45 gives 40 < 45, so page 3 is
                    // requested. After page 3 arrives, 60 >= 45 and the no-data text shows.
                    if (page * pageSize < count) {
                        bar.setVisibility(View.VISIBLE);
                        // getString needs the fragment to be attached to an activity, so the text
                        // is set only while isAdded() is true.
                        if (isAdded())
                            desc.setText(getString(R.string.loading));
                        footer.setVisibility(View.VISIBLE);
                        getData(false);
                    } else {
                        bar.setVisibility(View.GONE);
                        if (isAdded())
                            desc.setText(getString(R.string.no_datas));
                        footer.setVisibility(View.VISIBLE);
                        // Timer tasks run on the Timer's own thread, so hiding the footer after
                        // one second is handed to the handle Handler.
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
    }

    private void getData(boolean isShow) {
        // isShow is passed straight to the presenter. Only the first load from setFragmentLoad
        // sets it to true.
        infoCounterpartFragmentPresenter.getAgentCCSOrders(isShow, String.valueOf(user_id), String.valueOf(page + 1));
    }

    private View getFooterView() {
        footer = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.listview_footerview, null, false);
        bar = (ProgressBar) footer.findViewById(R.id.footer_progressBar);
        desc = (TextView) footer.findViewById(R.id.footer_tips);
        footer.setPadding(0, 0, 0, 0);
        return footer;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Skips the header at position 0 and the footer at position count + 1. Every other
            // position is shifted by one to index details.
            if (position != 0 && position != adapter.getCount() + 1) {
                // The detail screen receives the whole list through UserApplication, and
                // pass_value is the row's index within that list.
                UserApplication.getInstance().setDetails(details);
                OrderDetails de = details.get(position - 1);
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                if (details != null) {
                    intent.putExtra("pass_value", details.indexOf(de));
                }
                if (de != null) {
                    intent.putExtra("ticket_id", de.getCustom_id());
                }
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Zeroing all three makes getData ask for page 1, and makes onLoadResult treat the answer
        // as a first page and clear the old rows.
        page = 0;
        pageSize = 0;
        count = 0;
        footer.setPadding(0, 0, 0, 0);
        getData(false);
    }

    @Override
    protected void setFragmentLoad() {
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            // Without a network this only shows a dialog. mHasLoadedOnce stays false, so the load
            // is tried again on the next visible pass.
            if (Utils.isNetworkUable(getActivity())) {
                getData(true);
            } else {
                Utils.showNoInternetDialog(getActivity());
            }
        }
    }

    @Override
    public void onLoadResult(int code, String message, int _page, int _pageSize, int _count, List<OrderDetails> orderDetailsList) {
        try {
            // Set for any result, even an error code, so the automatic first load happens at most
            // once after a response arrives.
            mHasLoadedOnce = true;
            listView.onRefreshComplete();
            footerHeight = footer.getMeasuredHeight();
            // The footer is hidden whatever the result code.
            footer.setPadding(0, -1 * footerHeight, 0, 0);
            if (code == 0) {
                // The check must come before page is overwritten below, because only a 0 here
                // marks the answer as the first page.
                boolean firstPage = page == 0;
                if (firstPage) {
                    details.clear();
                }
                details.addAll(orderDetailsList);
                page = _page;
                pageSize = _pageSize;
                count = _count;
                if (details.size() > 0) {
                    // Scrolls back to the top only when the first page or a refresh loads.
                    if (firstPage) {
                        listView.setSelection(0);
                    }
                    tvReplace.setVisibility(View.GONE);
                } else {
                    tvReplace.setVisibility(View.VISIBLE);
                    if (isAdded())
                        tvReplace.setText(getString(R.string.no_ticket));
                }
                adapter.notifyDataSetChanged();
            } else {
                // A code that calls for login opens the login screen with the server's message.
                // Any other error is shown only when its message equals the no-operating-authority
                // text.
                if (Utils.shouldLogin(code)) {
                    if (isAdded())
                        Utils.startToLoginActivity(getActivity(), message, true);
                } else {
                    if (isAdded() && TextUtils.equals(getString(R.string.no_operating_authority), message)) {
                        tvReplace.setVisibility(View.VISIBLE);
                        tvReplace.setText(message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadError() {
        // Paging fields change only on success, so after an error the next scroll or refresh asks
        // for the same page again.
        if (listView != null) {
            listView.onRefreshCompleteWithoutTime();
        }
    }

    /**
     * Message 0, sent by the timer task, hides the progress bar and pulls the footer back out of
     * view using negative top padding.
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
