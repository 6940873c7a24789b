/*
 * Declares constants NO_NETWORK (0) and SERVER_UNUSUAL (1) alongside a callback that receives a
 * MessageStatus while data loads.
 */
package com.kf5.api;

import com.kf5.entity.MessageStatus;

public interface LoadDataListener {

    int NO_NETWORK = 0;
    int SERVER_UNUSUAL = 1;
    /**
     * 加载数据的时候是否网络异常或者服务器数据异常的回调接口
     * @param messageStatus 当前网络或者服务器状态
     */
    void onLoadData(MessageStatus messageStatus);
}
