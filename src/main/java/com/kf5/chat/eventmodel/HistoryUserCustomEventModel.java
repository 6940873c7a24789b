/*
 * Carries the results of the user-custom history list request as an int code plus an optional
 * payload.
 */
package com.kf5.chat.eventmodel;

/**
 * Codes 0 to 2 cover success, network error and failure.
 */
public class HistoryUserCustomEventModel extends BaseEventModel {
    /***返回列表*/
    public static final int HISTORY_USER_CUSTOM_CHAT_LIST = 0;
    /***返回网络错误*/
    public static final int HISTORY_USER_CUSTOM_NO_INTERNET = 1;
    /***获取数据失败*/
    public static final int HISTORY_USER_GET_LIST_FAILURE = 2;

    public HistoryUserCustomEventModel(int eventCode, Object object) {
        super(eventCode, object);
    }

}
