/*
 * Plain stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout 1.x):
 * holds only the members the app calls.
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
