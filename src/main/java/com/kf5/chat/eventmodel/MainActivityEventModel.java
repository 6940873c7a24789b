/*
 * Carries main-activity events: login conflicts, service connection, message counts, and the
 * results of getting or setting the socket server.
 */
package com.kf5.chat.eventmodel;

/**
 * Codes 0 to 6 are each used once. Get-server has success and failure codes, 3 and 4, but
 * set-server has only a failure code, 6.
 */
public class MainActivityEventModel extends BaseEventModel {

    /***token错误，或者登录被挤 */
    public static final int MAIN_ACTIVITY_LOGIN_BY_OTHER_IP = 0;
    /**连接服务成功*/
    public static final int MAIN_ACTIVITY_CONNECT_SERVICE_SUCCESS = 1;
    /**消息数*/
    public static final int MAIN_ACTIVITY_MESSAGE_COUNT = 2;
    /**获取当前socket信息成功*/
    public static final int MAIN_ACTIVITY_GET_MAX_SERVER_SUCCESS = 3;
    /**获取当前socket信息失败*/
    public static final int MAIN_ACTIVITY_GET_MAX_SERVER_FAILURE = 4;
    /**无网络*/
    public static final int MAIN_ACTIVITY_NO_INTERNET = 5;
    /**设置socket失败*/
    public static final int MAIN_ACTIVITY_SET_MAX_SERVER_FAILURE = 6;

    /**
     * The payload's type depends on the code. The message-count code, for example, carries
     * whatever count object the sender chose.
     */
    public MainActivityEventModel(int eventCode, Object object) {
        super(eventCode, object);
    }
}
