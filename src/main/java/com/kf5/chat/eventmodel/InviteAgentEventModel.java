/*
 * Carries agent-invite events: full and invited agent lists, invite results, and a network error.
 */
package com.kf5.chat.eventmodel;

/**
 * The codes run from 1 to 6 and 0 is unused, so a handler that meets 0 has no matching constant.
 */
public class InviteAgentEventModel extends BaseEventModel {

    /***获取所有客服列表成功*/
    public static final int GET_ALL_AGENT_LIST = 1;
    /***获取当前邀请客服列表*/
    public static final int GET_INVITED_AGENT_LIST = 2;
    /***获取客服列表失败*/
    public static final int GET_AGENT_FAILURE = 3;
    /***邀请客服成功*/
    public static final int INVITE_AGENT_SUCCESS = 4;
    /***邀请客服失败*/
    public static final int INVITE_AGENT_FAILURE = 5;
    /***无网络*/
    public static final int NO_INTERNET = 6;

    public InviteAgentEventModel(int eventCode, Object object) {
        super(eventCode, object);
    }
}
