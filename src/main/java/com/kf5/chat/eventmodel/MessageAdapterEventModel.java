/*
 * Carries the outcome of message-adapter work, such as a conversion, as an int code plus an
 * optional payload.
 */
package com.kf5.chat.eventmodel;

/**
 * The codes run from 1 to 4 with success at 3, and 0 is unused.
 */
public class MessageAdapterEventModel extends BaseEventModel {

    /**成功*/
    public static final int MESSAGE_ADAPTER_SUCCESS = 3;
    /**失败*/
    public static final int MESSAGE_ADAPTER_CONVERT_FAILURE = 2;
    /**无网络*/
    public static final int MESSAGE_ADAPTER_NO_INTERNET = 1;
    /**本地更新*/
    public static final int MESSAGE_ADAPTER_LOCAL_UPDATE = 4;

    public MessageAdapterEventModel(int eventCode, Object object) {
        super(eventCode, object);
    }
}
