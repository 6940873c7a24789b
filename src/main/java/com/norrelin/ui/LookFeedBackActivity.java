/*
 * Shows the user's feedback tickets in a pull-to-refresh list, loads them page by page from the
 * server and opens a detail screen on tap. setUpInitializationData binds the views, wires the
 * listeners and fires the first request. Every response goes through the listener built in
 * sendRequest, which replaces or extends lists and stores the server's next_page value in
 * nextPage. The scroll-state listener reads nextPage and loadingMore to decide whether to fetch
 * another page or show a no-more-data footer. A Timer and the handle Handler then hide that footer
 * again on the main thread.
 */
package com.norrelin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf5.adapter.FeedBackAdapter;
import com.kf5.api.scrollChange;
import com.kf5.api.scrollState;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.view.MyListView;
import com.cyvelix.internet.SDKHttpRequest;
import com.cyvelix.model.Requester;
import com.cyvelix.utils.KF5SDKtoHelper;
import com.cyvelix.utils.KFSDKEntityBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LookFeedBackActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Bind(R.id.look_feed_back_back_img)
    ImageView backImg;
    @Bind(R.id.look_feed_back_connect_us)
    TextView lookFeedBackConnectUs;
    @Bind(R.id.look_feed_back_reminder_tv)
    TextView tvReplace;
    @Bind(R.id.look_feed_back_listview)
    MyListView listView;

    private Timer timer;
    private TextView desc;

    private LinearLayout footer;
    private int lastItem;
    private List<Requester> lists;

    private ProgressBar bar;
    private int footerHeight;

    private KF5SDKtoHelper helper;
    private FeedBackAdapter adapter;

    /**
     * Page number sent with the next request, starting at 1. After each response it holds the
     * server's next_page value, and the values 1 and -100 are both treated as nothing more to
     * load.
     */
    private int nextPage = 1;

    /**
     * True while a request for a following page is waiting for its response.
     */
    private boolean loadingMore;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_look_feed_back;
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        // Views must be bound before bindListener, which uses backImg, lookFeedBackConnectUs and
        // listView.
        ButterKnife.bind(this);
        timer = new Timer();
        helper = new KF5SDKtoHelper(activity);
        bindListener();
        // Only this first load shows a dialog; refreshes and following pages use
        // requestTypeWithNone.
        sendRequest(HttpSubscriber.HttpRequestType.requestTypeWithDialog(null));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        helper.close();
        if (timer!=null){
            // Cancelling discards a footer-hiding task that is still pending, so it cannot fire
            // after the screen is gone.
            timer.cancel();
            timer = null;
        }
    }

    private void bindListener() {
        backImg.setOnClickListener(this);
        lookFeedBackConnectUs.setOnClickListener(this);
        // getFooterView also assigns footer, bar and desc, which the listeners registered below
        // use.
        listView.addFooterView(getFooterView());
        listView.setOnRefreshListener(new MyListView.OnRefreshListener() {

            public void onRefresh() {
                // A refresh restarts from page one and clears loadingMore, so the response
                // replaces the list instead of extending it; zero padding makes the footer visible
                // again.
                nextPage = 1;
                loadingMore = false;
                footer.setPadding(0, 0, 0, 0);
                sendRequest(HttpSubscriber.HttpRequestType.requestTypeWithNone());
            }
        });
        listView.setOnScrollChange(new scrollChange() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Position 0 is a header and the footer follows the last item, so the footer sits
                // at lists.size() + 1. Subtracting 2 from the past-the-end position makes lastItem
                // equal lists.size() exactly when the footer is the last visible row. For example,
                // 10 items, first visible 3 and 9 visible rows give 3 + 9 - 2 = 10.
                lastItem = firstVisibleItem + visibleItemCount - 2;
            }
        });
        listView.setOnScrollState(new scrollState() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // Acts only after scrolling stops with the footer in view.
                if (lastItem == lists.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (nextPage == -100 || nextPage == 1) {
                        bar.setVisibility(View.GONE);
                        desc.setText(getString(R.string.no_datas));
                        footer.setVisibility(View.VISIBLE);
                        // The task runs on the timer's background thread, so it posts message 0 to
                        // handle instead of touching the footer; view changes must happen on the
                        // main thread.
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 0;
                                handle.sendMessage(message);
                            }
                        }, 1000);
                    } else if (!loadingMore) {
                        loadingMore = true;
                        bar.setVisibility(View.VISIBLE);
                        desc.setText(getString(R.string.loading));
                        footer.setVisibility(View.VISIBLE);
                        sendRequest(HttpSubscriber.HttpRequestType.requestTypeWithNone());
                    }
                }
            }
        });
        lists = new ArrayList<Requester>();
        adapter = new FeedBackAdapter(lists, activity, helper);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Created while the activity is constructed, so it dispatches on the main thread; message 0
     * hides the progress bar and collapses the footer.
     */
    public Handler handle = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    bar.setVisibility(View.GONE);
                    footerHeight = footer.getMeasuredHeight();
                    // A negative top padding equal to the footer's measured height pulls its
                    // content out of view, hiding it without removing it from the list.
                    footer.setPadding(0, -1 * footerHeight, 0, 0);
                    break;
            }
        }
    };

    private View getFooterView() {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footer = (LinearLayout) mInflater.inflate(R.layout.listview_footerview, null);
        bar = (ProgressBar) footer.findViewById(R.id.footer_progressBar);
        desc = (TextView) footer.findViewById(R.id.footer_tips);
        footer.setPadding(0, 0, 0, 0);
        return footer;
    }

    /**
     * 获取工单数据请求
     *
     * @param requestTypeWithDialog 请求方式
     */
    private void sendRequest(HttpSubscriber.HttpRequestType requestTypeWithDialog) {
        SubscriberOnNextListener<String> listener = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String result, boolean isCache) {
                // Cleared first, so a later scroll can request again even if parsing below throws.
                loadingMore = false;
                try{
                    listView.onRefreshComplete();
                    footerHeight = footer.getMeasuredHeight();
                    footer.setPadding(0, -1 * footerHeight, 0, 0);
                    JSONObject object = JSON.parseObject(result);
                    // nextPage still holds the page that was just requested, so a first-page
                    // response replaces the list; this check must run before nextPage is
                    // overwritten below.
                    if (nextPage == 1 || nextPage == -100) {
                        lists.clear();
                    }
                    JSONArray array = KFSDKEntityBuilder.safeArray(object,"requests");
                    // When safeArray returns null, no items are added, but the visibility and
                    // nextPage updates still run.
                    if (array!=null){
                        for (int i = 0; i < array.size(); i++) {
                            Requester requester = KFSDKEntityBuilder.buildRequest(array.getJSONObject(i));
                            lists.add(requester);
                        }
                    }
                    // tvReplace is shown in place of the list only while no tickets are loaded.
                    if (lists.size()==0){
                        tvReplace.setVisibility(View.VISIBLE);
                    }else{
                        tvReplace.setVisibility(View.GONE);
                    }
                    nextPage = KFSDKEntityBuilder.safeInt(object, "next_page");
                    adapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        // The page number is sent as text; the HttpSubscriber wraps the listener and carries the
        // request type that decides whether a dialog appears.
        SDKHttpRequest.getInstance(activity).getOrderList(new HttpSubscriber(activity,listener,requestTypeWithDialog),activity,String.valueOf(nextPage));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.look_feed_back_back_img:
                finish();
                break;
            case R.id.look_feed_back_connect_us:
                Intent intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Position 0 is the header and adapter.getCount() + 1 is the footer, so both are ignored.
        // Other positions are shifted down by one to index the adapter; for example, tapping
        // position 1 opens the first ticket.
        if (position == 0 || position == adapter.getCount() + 1) {
            return;
        }
        Intent intent = new Intent();
        Requester requester = adapter.getItem(position - 1);
        intent.putExtra("id", requester.getId());
        intent.putExtra("title", requester.getTitle());
        intent.putExtra("status", requester.getStatus());
        intent.setClass(activity, FeedBackDetailsActivity.class);
        // getChildAt counts only the rows on screen, so the adapter position is converted to a
        // child index; the result is null when that row is not laid out.
        final int wantedPosition = position - listView.getFirstVisiblePosition();
        View item = listView.getChildAt(wantedPosition);
        if (item != null) {
            final ImageView updateImg = (ImageView) item.findViewById(R.id.look_feed_back_listitem_update);
            // A visible update marker is hidden at once, and the ticket is recorded as read
            // through helper.updateBoolRead under its id.
            if (updateImg.getVisibility() == View.VISIBLE) {
                updateImg.setVisibility(View.INVISIBLE);
                com.cyvelix.model.Message msg = new com.cyvelix.model.Message();
                msg.setRead(true);
                msg.setId(requester.getId());
                helper.updateBoolRead(msg);
            }
        }
        startActivity(intent);
    }
}
