/*
 * Receives one level's options, their display strings and that level's position from
 * MultiItemSelectorTask.
 */
package com.kf5.task.api;

import com.kf5.entity.MultiBean;

import java.util.ArrayList;

public interface MultiItemSelectorCallBack {
    void onItemSelectorResult(ArrayList<MultiBean> result, ArrayList<String> stringArrayList, int position);
}
