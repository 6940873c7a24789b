/*
 * Receives the per-level beans resolved by MultiSelectorTask, on the UI thread.
 */
package com.kf5.task.api;

import com.kf5.entity.MultiBean;

import java.util.List;

public interface MultiSelectorCallBack {
    void onLoadMultiSelectorResult(List<MultiBean> list);
}
