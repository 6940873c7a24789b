package com.kf5.api;

import android.widget.AbsListView;

/**
 * Scroll position callback shared by consult and record pages.
 */
public interface scrollChange {
    /**
     * 当咨询页面和记录页面实现滑动是监听到滑动事件
     *
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
