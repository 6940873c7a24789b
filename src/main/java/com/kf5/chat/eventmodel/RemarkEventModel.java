/*
 * Event codes for user remark info (update, lookup requested by app push, no network, failure,
 * socket disconnect), each carried with a payload object.
 */
package com.kf5.chat.eventmodel;

public class RemarkEventModel extends BaseEventModel{

    //更新用户信息
    public static final int REMARK_UPDATE_USER_INFO = 0;

    //APP推送请求通过客户信息
    public static final int REMARK_GET_USER_INFO_BY_APP_PUSH = 1;

    //没有网络
    public static final int REMARK_NO_INTERNET = 2;

    //操作失败
    public static final int REMARK_FAILURE = 3;

    //socket 断开连接
    public static final int REMARK_SOCKET_DISCONNECT = 4;

    public RemarkEventModel(int eventCode, Object object) {
        super(eventCode, object);
    }

}
