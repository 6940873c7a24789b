package com.kf5.api;

import android.widget.AbsListView;

/**
 * Scroll state callback for consult and chat record pages.
 */
public interface scrollState {
    /**
     * 当咨询页面和聊天记录页面发生滑动时，监听滑动事件类型
     *
     * @param view
     * @param scrollState
     */
    void onScrollStateChanged(AbsListView view, int scrollState);
}
