/*
 * Adds a hidden header row to a ListView and drives it from raw touch events. A downward drag that
 * starts while the first row is visible is tracked and turned into header padding and a state; on
 * release it either starts a refresh or hides the header again. The state field is shared by the
 * touch code and setHeaderState, which alone changes the tip text and spinner, and for the done
 * and refreshing states the padding. The list registers itself as its own scroll listener and fans
 * the callbacks out to the stored listeners.
 */
package com.kf5.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kf5.api.scrollChange;
import com.kf5.api.scrollState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh list. Its header row sits at position 0 (adapter positions are shifted by
 * one): pulling the list down from the top reveals it, and releasing it far enough calls
 * {@link OnRefreshListener#onRefresh()}. The owner calls onRefreshComplete when the data is in.
 * Scroll events are passed on to setOnScrollChange / setOnScrollState and to a listener set with
 * setOnScrollListener.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Header states: done is hidden, pull and release track a drag that is below or past the
     * header height, and refreshing shows the header with its spinner until the owner ends the
     * refresh.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    /** Finger travel is divided by this, so the header follows at a third of the pull. */
    private static final int RATIO = 3;

    private final LinearLayout header;
    private final ProgressBar headerProgress;
    private final TextView headerTip;
    private final TextView headerTime;
    /**
     * Full header height in pixels, measured once in the constructor; it is both the hidden offset
     * and the pull distance needed to reach the release state.
     */
    private final int headerHeight;

    private int state = STATE_DONE;
    /**
     * Finger Y where tracking began, or -1 while no pull is being tracked.
     */
    private float startY = -1;
    private OnRefreshListener refreshListener;
    private scrollChange scrollChange;
    private scrollState scrollState;
    private OnScrollListener scrollListener;

    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;

        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        int size = (int) (24 * density);
        header.addView(headerProgress, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        int textPadding = (int) (8 * density);
        texts.setPadding(0, textPadding, 0, textPadding);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        headerTip = new TextView(context);
        headerTip.setTextColor(Color.GRAY);
        headerTime = new TextView(context);
        headerTime.setTextColor(Color.GRAY);
        headerTime.setTextSize(12);
        texts.addView(headerTip);
        texts.addView(headerTime);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (12 * density);
        header.addView(texts, textParams);
        // A top padding of minus the header's own height hides it; pulling shrinks that padding.
        headerTip.setText("下拉刷新");
        // Both texts are filled before measuring, so the height includes the time line; the time
        // is then cleared until the first completed refresh.
        headerTime.setText("最近更新：");
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = header.getMeasuredHeight();
        headerTime.setText("");
        header.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Passing false for isSelectable keeps the header from being clicked or selected like a
        // data row.
        addHeaderView(header, null, false);
        setHeaderState(STATE_DONE);
        // Registers through super because this class's setOnScrollListener only stores the outside
        // listener.
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnScrollChange(scrollChange scrollChange) {
        this.scrollChange = scrollChange;
    }

    public void setOnScrollState(scrollState scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * Keeps the list's own scroll listener in place and passes the events on to this one too.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Hides the header and records now as the last update time.
     */
    public void onRefreshComplete() {
        // A new formatter on each call, in the device locale, stamping the time to the minute.
        headerTime.setText("最近更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
        setHeaderState(STATE_DONE);
    }

    /**
     * Hides the header and leaves the last update time as it was.
     */
    public void onRefreshCompleteWithoutTime() {
        setHeaderState(STATE_DONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Nothing is tracked without a refresh listener or while a refresh runs; the event then
        // goes straight to ListView.
        if (refreshListener != null && state != STATE_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull is tracked only if the press lands while the header row (position 0)
                    // is first on screen; otherwise tracking stays off at -1.
                    startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that scrolls the list back to the top starts tracking from that point
                    // instead.
                    if (startY < 0 && getFirstVisiblePosition() == 0) {
                        startY = ev.getY();
                    }
                    if (startY >= 0) {
                        // Pull is a third of the finger travel. A 180 px drag gives 60, which with
                        // a 50 px header means the release state and a top padding of 10. A 90 px
                        // drag gives 30, the pull state and a padding of -20.
                        int pull = (int) ((ev.getY() - startY) / RATIO);
                        if (pull > 0) {
                            setHeaderState(pull >= headerHeight ? STATE_RELEASE : STATE_PULL);
                            header.setPadding(0, pull - headerHeight, 0, 0);
                            // Holding the selection at 0 keeps the growing header at the top, and
                            // returning true keeps ListView from scrolling the rows under the
                            // drag.
                            setSelection(0);
                            return true;
                        } else if (state != STATE_DONE) {
                            setHeaderState(STATE_DONE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startY = -1;
                    // Only a real lift past the threshold starts a refresh, and a cancel or a lift
                    // short of it just hides the header. The state becomes refreshing before
                    // onRefresh is called, so touches are ignored from then until a completion
                    // method runs.
                    if (state == STATE_RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
                        setHeaderState(STATE_REFRESHING);
                        refreshListener.onRefresh();
                    } else if (state == STATE_PULL || state == STATE_RELEASE) {
                        setHeaderState(STATE_DONE);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Only the done and refreshing states set the padding, hidden at minus the header height or
     * shown at 0. Pull and release leave the padding to the touch code, which sets it right after.
     */
    private void setHeaderState(int newState) {
        state = newState;
        switch (newState) {
            case STATE_DONE:
                header.setPadding(0, -headerHeight, 0, 0);
                headerProgress.setVisibility(View.GONE);
                headerTip.setText("下拉刷新");
                break;
            case STATE_PULL:
                headerProgress.setVisibility(View.GONE);
                headerTip.setText("下拉刷新");
                break;
            case STATE_RELEASE:
                headerProgress.setVisibility(View.GONE);
                headerTip.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                header.setPadding(0, 0, 0, 0);
                headerProgress.setVisibility(View.VISIBLE);
                headerTip.setText("正在刷新...");
                break;
        }
    }

    /**
     * Each scroll callback goes first to the matching scrollState or scrollChange handler and then
     * to the outside OnScrollListener; either may be null.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int newState) {
        if (scrollState != null) {
            scrollState.onScrollStateChanged(view, newState);
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, newState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollChange != null) {
            scrollChange.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
