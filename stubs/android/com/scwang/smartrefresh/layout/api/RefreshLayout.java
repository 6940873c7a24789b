/*
 * Plain stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout 1.x):
 * holds only the members the app calls.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout that refreshes its content when pulled down and loads more when pulled up (or, with
 * auto load-more, when its content is scrolled to the end).
 */
public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /**
     * Also turns load-more on, unless setEnableLoadMore was called before.
     */
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /**
     * Whether scrolling the content to its end starts loading more by itself (default true).
     */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /**
     * With true, load-more stops and the footer says there is no more data.
     */
    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /**
     * Shows the refresh header and calls the refresh listener at once.
     *
     * @return false when refreshing is off or the layout is busy
     */
    boolean autoRefresh();

    /**
     * Same as {@link #autoRefresh()}, after {@code delayed} milliseconds.
     */
    boolean autoRefresh(int delayed);
}
