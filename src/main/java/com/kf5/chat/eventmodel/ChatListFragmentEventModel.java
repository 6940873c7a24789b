/*
 * Carries chat-list fragment events, such as login, logout, status and list results, as an int
 * code plus an optional payload.
 */
package com.kf5.chat.eventmodel;

/**
 * Every value from 0 to 14 is used exactly once, so a new code would start at 15. The
 * socket-connect code 1 sits at the end of the list, not in numeric order. The failure codes are
 * spread through the range rather than grouped, so handlers cannot tell success from failure by
 * range.
 */
public class ChatListFragmentEventModel extends BaseEventModel {

    /***聊天列表返回列表*/
    public static final int CHAT_LIST_FRAGMENT_GET_CHAT_LIST = 0;
    /***登出成功*/
    public static final int CHAT_LIST_LOGIN_OUT_SUCCESS = 2;
    /***强制登出*/
    public static final int CHAT_LIST_FORCE_LOGIN_OUT = 3;
    /***获取聊天列表失败*/
    public static final int GET_CHAT_LIST_FAILURE = 4;
    /***no internet*/
    public static final int NO_INTERNET = 5;
    /***结束聊天失败*/
    public static final int CHAT_LIST_END_CHAT_FAILURE = 6;
    /***登出失败*/
    public static final int CHAT_LIST_LOGIN_OUT_FAILURE = 7;
    /***登陆success*/
    public static final int CHAT_LIST_LOGIN_SUCCESS = 8;
    /***设置状态失败*/
    public static final int CHAT_LIST_SET_STATUS_FAILURE = 9;
    /***设置状态成功*/
    public static final int CHAT_LIST_SET_STATUS_SUCCESS = 10;
    /***获取状态成功*/
    public static final int CHAT_LIST_GET_STATUS_SUCCESS = 11;
    /***获取状态失败*/
    public static final int CHAT_LIST_GET_STATUS_FAILURE = 12;
    /***处理未读数*/
    public static final int CHAT_LIST_DEAL_UNREADS_COUNT = 13;
    /***上线失败*/
    public static final int CHAT_LIST_ONLINE_FAILURE = 14;
    /***socket连接成功*/
    public static final int CHAT_LIST_SOCKET_CONNECT_SUCCESS = 1;

    /**
     * Passes the code and payload straight to the base class.
     */
    public ChatListFragmentEventModel(int eventCode, Object object) {
        super(eventCode, object);
    }
}
