/*
 * Carries events for the chat "more" screen, such as end-chat, finish and ticket-creation results,
 * as an int code plus an optional payload.
 */
package com.kf5.chat.eventmodel;

/**
 * The codes start at 2 and run to 7, and 0 and 1 are unused here.
 */
public class ChatMoreEventModel extends BaseEventModel {

    /***token错误*/
    public static final int CHAT_MORE_LOGIN_BY_OTHER_ID = 2;
    /***结束聊天失败*/
    public static final int CHAT_MORE_END_CHAT_FAILURE = 3;
    /***no internet*/
    public static final int CHAT_MORE_WITH_NO_INTERNET = 4;
    /***关闭当前聊天*/
    public static final int CHAT_MORE_FINISH_CHAT_SUCCESS = 5;
    /***创建工单成功*/
    public static final int CHAT_MORE_CREATE_TICKET_SUCCESS = 6;
    /***创建工单失败*/
    public static final int CHAT_MORE_CREATE_TICKET_FAILURE = 7;

    public ChatMoreEventModel(int eventCode, Object object) {
        super(eventCode, object);
    }
}
