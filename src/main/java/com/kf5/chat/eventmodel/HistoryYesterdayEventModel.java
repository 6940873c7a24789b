/*
 * Event for yesterday's history: code 0 (the constant HistoryYesterdayEventModel), 1 for no
 * network, 2 for a failed fetch, plus a payload.
 */
package com.kf5.chat.eventmodel;

/**
 *描述：昨天的历史记录 消息传导实体
 */
public class HistoryYesterdayEventModel extends BaseEventModel {

    public static final int HistoryYesterdayEventModel = 0;
    //没有网络
    public static final int HISTORY_YESTERDAY_NO_INTERNET = 1;
    //获取数据失败
    public static final int HISTORY_YESTERDAY_GET_DATA_FAILURE = 2;

    public HistoryYesterdayEventModel(int eventCode, Object object) {
        super(eventCode, object);
    }

}
