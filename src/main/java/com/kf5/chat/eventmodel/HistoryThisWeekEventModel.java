/*
 * Event for this week's chat history, carrying one of the three codes below and a payload object
 * that is passed to the base class.
 */
package com.kf5.chat.eventmodel;

/**
 *描述：本周的历史记录 消息实体
 */
public class HistoryThisWeekEventModel extends BaseEventModel {

    //历史记录列表
    public static final int HISTORY_THIS_WEEK_CHAT_LIST = 0;

    //操作失败
    public static final int HISTORY_THIS_WEEK_FAILURE = 1;

    //没有网络
    public static final int HISTORY_THIS_WEEK_NO_INTERNET = 2;

    public HistoryThisWeekEventModel(int eventCode, Object object) {
        super(eventCode, object);
    }

}
