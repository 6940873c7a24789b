/*
 * Event for today's chat history, carrying one of the three codes below and a payload object that
 * is passed to the base class.
 */
package com.kf5.chat.eventmodel;

/**
 *描述：今天的历史记录 消息实体
 */
public class HistoryChatTodayEventModel extends BaseEventModel {

    //获得历史聊天列表
    public static final int HISTORY_CHAT_TODAY_LIST = 0;
    //获取聊天列表失败
    public static final int HISTORY_CHAT_GET_LIST_FAILURE = 1;
    //没有网络
    public static final int HISTORY_CHAT_NO_INTERNET = 2;

    public HistoryChatTodayEventModel(int eventCode, Object object) {
        super(eventCode, object);
    }

}
