/*
 * Carries the results of the "about him" history list request as an int code plus an optional
 * payload.
 */
package com.kf5.chat.eventmodel;

/**
 * Codes 0 to 3 are each used once, and the disconnect code 1 is declared last.
 */
public class HistoryChatAboutHimEventModel extends BaseEventModel {

    /***返回列表*/
    public static final int HISTORY_CHAT_ABOUT_HIM_LIST = 0;
    /***返回网络错误*/
    public static final int HISTORY_CHAT_NO_INTERNET = 2;
    /***获取关于他得列表数据失败*/
    public static final int HISTORY_CHAT_GET_LIST_FAILURE = 3;
    /***强制断开*/
    public static final int HISTORY_CHAT_ABOUT_HIM_DISCONNECT = 1;

    public HistoryChatAboutHimEventModel(int eventCode, Object object) {
        super(eventCode, object);
    }
}
