/*
 * Carries the result of an agent-transfer request: an int code from the constants below plus an
 * optional payload, both held by the base class.
 */
package com.kf5.chat.eventmodel;

/**
 * The codes run from 0 to 5, each used once. The list-success code 0 is declared last, so read the
 * values rather than the order.
 */
public class AgentTransferEventModel extends BaseEventModel {

    /**获取在线客服列表失败-离线*/
    public static final int GET_AGENT_ONLINE_FAILURE = 1;
    /**获取在线客服网络异常*/
    public static final int GET_AGENT_NO_INTERNET = 2;
    /***客服转接失败*/
    public static final int AGENT_TRANSFER_FAILURE = 3;
    /***客服转接成功*/
    public static final int AGENT_TRANSFER_SUCCESS = 4;
    /**获取客服列表成功*/
    public static final int AGENT_TRANSFER_AGENT_LIST_ONLINE = 0;
    /**强制断开服务*/
    public static final int AGENT_SOCKET_FORCE_DISCONNECT = 5;

    public AgentTransferEventModel(int eventCode, Object object) {
        super(eventCode, object);

    }
}
