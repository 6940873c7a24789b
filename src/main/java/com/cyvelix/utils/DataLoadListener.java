package com.cyvelix.utils;

import com.cyvelix.model.MessageStatus;

/**
 * Receives a parsed MessageStatus once a request has finished.
 */
public interface DataLoadListener {

    /**
     * 无网络
     */
    int NO_NETWORK = 0;
    /**
     * 服务器异常
     */
    int SERVER_UNUSUAL = 1;

    /**
     * 请求接口回调
     * @param messageStatus 解析返回的数据
     */
    void onLoadData(MessageStatus messageStatus);
}
