/*
 * Plain stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout 1.x):
 * holds only the members the app calls.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view (its first child, usually a ListView) with a header above it and a
 * footer below it. Pulling the content down from its top past the header's height refreshes;
 * pulling it up from its end past the footer's height loads more. With auto load-more (and
 * Android 6+), scrolling a scrolled content to its end loads more too. The owner ends each with
 * finishRefresh / finishLoadMore. Children are laid out on top of each other, filling the layout.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;
    private static final float DRAG_RATE = 0.5f;
    private static final long ANIMATION_DURATION = 250;

    private final LinearLayout header;
    private final TextView headerText;
    private final ProgressBar headerProgress;
    private final LinearLayout footer;
    private final TextView footerText;
    private final ProgressBar footerProgress;
    private final int touchSlop;

    private View content;
    private int state = IDLE;
    private float spinner;
    private float downY;
    private boolean dragging;
    private ValueAnimator animator;

    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        // The attributes reach only ViewGroup; the real layout also reads its own srl attributes
        // (such as srlEnableLoadMore) from XML, which this stub ignores.
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerProgress = new ProgressBar(context);
        headerText = new TextView(context);
        header = bar(context, headerProgress, headerText);
        footerProgress = new ProgressBar(context);
        footerText = new TextView(context);
        footer = bar(context, footerProgress, footerText);
        showIdleTexts();
    }

    private static LinearLayout bar(Context context, ProgressBar progressBar, TextView textView) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        bar.setPadding(0, padding, 0, padding);
        int size = (int) (20 * density);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
        progressParams.rightMargin = (int) (8 * density);
        bar.addView(progressBar, progressParams);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(14);
        bar.addView(textView);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child becomes content, with a built-in text header and footer added after
        // it; the real layout takes up to three children and uses a child that is a header or
        // footer view as such.
        setContent(getChildCount() > 0 ? getChildAt(0) : null);
        addView(header);
        addView(footer);
    }

    private void setContent(View view) {
        content = view;
        // Below Android 6 no scroll listener is set, so auto load-more never fires there, unlike
        // the real layout, which also loads more automatically on older versions.
        if (content != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Lists call onScrollChanged whenever they scroll, which reaches this listener.
            content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> autoLoadMoreIfAtEnd());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int barWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int barHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == footer) {
                child.measure(barWidthSpec, barHeightSpec);
            } else if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                child.layout(left, top - child.getMeasuredHeight(), left + child.getMeasuredWidth(), top);
            } else if (child == footer) {
                child.layout(left, bottom, left + child.getMeasuredWidth(), bottom + child.getMeasuredHeight());
            } else if (child.getVisibility() != GONE) {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return checkDrag(ev);
    }

    /**
     * Follows a gesture until it pulls the content down from its top or up from its end.
     *
     * @return true once such a pull has started
     */
    private boolean checkDrag(MotionEvent ev) {
        if (content == null || state == REFRESHING || state == LOADING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                    startDrag(PULL_DOWN, ev.getY());
                } else if (dy < -touchSlop && enableLoadMore && !content.canScrollVertically(1)) {
                    startDrag(PULL_UP, ev.getY());
                }
                break;
        }
        return dragging;
    }

    private void startDrag(int direction, float y) {
        dragging = true;
        state = direction;
        downY = y;
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Reached when no child took the touch (say, an empty content): keep following the
            // gesture here.
            return checkDrag(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float offset = (ev.getY() - downY) * DRAG_RATE;
                setSpinner(state == PULL_DOWN ? Math.max(0, offset) : Math.min(0, offset));
                if (state == PULL_DOWN) {
                    headerText.setText(spinner >= header.getMeasuredHeight() ? "释放立即刷新" : "下拉可以刷新");
                } else if (!noMoreData) {
                    footerText.setText(-spinner >= footer.getMeasuredHeight() ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (up && state == PULL_DOWN && spinner >= header.getMeasuredHeight()) {
                    startRefresh();
                } else if (up && state == PULL_UP && !noMoreData && -spinner >= footer.getMeasuredHeight()) {
                    startLoadMore();
                } else {
                    state = IDLE;
                    animateSpinner(0);
                    showIdleTexts();
                }
                return true;
        }
        return true;
    }

    private void startRefresh() {
        state = REFRESHING;
        headerText.setText("正在刷新...");
        headerProgress.setVisibility(VISIBLE);
        animateSpinner(header.getMeasuredHeight());
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = LOADING;
        footerText.setText("正在加载...");
        footerProgress.setVisibility(VISIBLE);
        animateSpinner(-footer.getMeasuredHeight());
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    /**
     * Loads more when the content has been scrolled down to its very end.
     */
    private void autoLoadMoreIfAtEnd() {
        if (enableAutoLoadMore && enableLoadMore && !noMoreData && state == IDLE && !dragging
                && loadMoreListener != null && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            startLoadMore();
        }
    }

    private void showIdleTexts() {
        headerText.setText("下拉可以刷新");
        headerProgress.setVisibility(GONE);
        footerText.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        footerProgress.setVisibility(GONE);
    }

    private void setSpinner(float value) {
        spinner = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(value);
        }
    }

    private void animateSpinner(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(spinner, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> setSpinner((float) animation.getAnimatedValue()));
        animator.start();
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // Turns load-more on unless the owner has already set it either way.
        if (!manualLoadMore) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (state != LOADING) {
            showIdleTexts();
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Closes the header at once; the real finishRefresh() first shows a finished state and
        // waits so the refresh stays visible for a minimum time.
        if (state == REFRESHING) {
            state = IDLE;
            showIdleTexts();
            animateSpinner(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        // Closes the footer at once, with no finished state or minimum display time as in the real
        // layout.
        if (state == LOADING) {
            state = IDLE;
            showIdleTexts();
            animateSpinner(0);
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    @Override
    public boolean autoRefresh(int delayed) {
        if (!enableRefresh || state != IDLE) {
            return false;
        }
        postDelayed(() -> {
            if (enableRefresh && state == IDLE) {
                // The header may not be measured yet; measure it so the spinner target is right.
                if (header.getMeasuredHeight() == 0) {
                    header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                }
                startRefresh();
            }
        }, delayed);
        return true;
    }
}
