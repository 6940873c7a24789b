/*
 * Event for the more page's maximum service number, with codes for an update, no network, and a
 * failed get or set, plus a payload.
 */
package com.kf5.chat.eventmodel;

/**
 *描述：更多fragment 消息实体
 */
public class MoreFragmentEventModel extends BaseEventModel {

    //获取最大服务号
    public static final int MORE_FRAGMENT_UPDATE_MAX_SERVER = 0;

    //没有网络
    public static final int MORE_FRAGMENT_NO_INTERNET = 1;

    //获取最大服务号操作失败
    public static final int MORE_FRAGMENT_GET_MAX_SERVER_FAILURE = 2;

    //设置最大服务号操作失败
    public static final int MORE_FRAGMENT_SET_MAX_SERVER_FAILURE = 3;

    public MoreFragmentEventModel(int eventCode, Object object) {
        super(eventCode, object);
    }

}
