/*
 * Carries history-detail events: the online detail list, chat creation results, and failure or
 * disconnect notices.
 */
package com.kf5.chat.eventmodel;

/**
 * The codes run from 1 to 6 and 0 is unused. The network-error code 3 sits before the disconnect
 * code 2 in the list.
 */
public class HistoryChatDetailEventModel extends BaseEventModel {

    /***查询历史聊天详情列表*/
    public static final int HISTORY_CHAT_DETAIL_LIST_FROM_INTERNET = 1;
    /***返回网络错误*/
    public static final int HISTORY_CHAT_NO_INTERNET = 3;
    /***强制断开socket*/
    public static final int HISTORY_CHAT_SOCKET_DISCONNECT = 2;
    /***获取数据失败*/
    public static final int HISTORY_CHAT_GET_DATA_FAILURE = 4;
    /***创建会话失败*/
    public static final int CREATE_CHAT_FAILURE = 5;
    /***创建会话成功*/
    public static final int CREATE_CHAT_SUCCESS = 6;

    public HistoryChatDetailEventModel(int eventCode, Object object) {
        super(eventCode, object);
    }
}
