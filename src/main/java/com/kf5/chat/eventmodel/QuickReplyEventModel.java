/*
 * Carries quick-reply list events: the list result, network error, fetch failure and forced
 * disconnect.
 */
package com.kf5.chat.eventmodel;

/**
 * Codes 0 to 3 are each used once.
 */
public class QuickReplyEventModel extends BaseEventModel {

    /***快捷回复列表点击成功*/
    public static final int QUICK_REPLY_GET_QUICK_REPLY_LIST = 0;
    /***快捷回复获取网络异常*/
    public static final int QUICK_REPLY_NO_INTERNET  = 1;
    /***快捷回复获取数据失败*/
    public static final int GET_QUICK_REPLY_FAILURE  = 2;
    /***强制断开*/
    public static final int SOCKET_FORCE_DISCONNECT  = 3;

    public QuickReplyEventModel(int eventCode, Object object) {
        super(eventCode, object);
    }
}
