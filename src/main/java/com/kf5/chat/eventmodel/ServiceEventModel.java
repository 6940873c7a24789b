/*
 * Defines the request codes that are sent to the background service, each wrapped with an optional
 * payload such as the message, chat id or parameters the request needs. It holds sending,
 * resending, rating, transfer, list queries, status changes, socket-server settings, ticket and
 * video chat creation, recall, invite and voice-to-text requests. Unlike the other models here,
 * these codes ask for work to be done rather than report a result. The result comes back through
 * the screen-specific models, for example quick-reply events after a quick-reply list request.
 */
package com.kf5.chat.eventmodel;

/**
 * Every value from 0 to 42 is used exactly once, so a new code must start at 43 to avoid clashing
 * with a handled case. The declaration order does not match the numbering: 8 comes before 7, 19
 * before 18, and 20 after 23. A few names start with CHAT_WITH_ or GET_ instead of SERVICE_, but
 * they belong to the same code space. The today, yesterday and this-week list codes (12 to 14)
 * differ only in the period they ask for.
 */
public class ServiceEventModel extends BaseEventModel {

    /***通知服务更新token*/
    public static final int SERVICE_UPDATE_USER_INFO = 0;
    /***chat id 结束聊天*/
    public static final int SERVICE_END_CHAT_BY_ID = 1;
    /***由chat id 拿到chat*/
    public static final int SERVICE_GET_CHAT_LIST_FROM_DB_BY_CHAT_ID = 2;
    /***chat id 获得一条更新的聊天记录*/
    public static final int SERVICE_GET_CHAT_INFO_BY_CHAT_ID = 3;
    /***发送文本消息*/
    public static final int SERVICE_SEND_TEXT_MESSAGE = 4;
    /***发送语音消息*/
    public static final int SERVICE_SEND_VOICE_MESSAGE = 5;
    /***发送评分*/
    public static final int SERVICE_SEND_RATING = 6;
    /***客服转接*/
    public static final int SERVICE_AGENT_TRANSFER = 8;
    /***清除数据库*/
    public static final int SERVICE_RELEASE_DB = 7;
    /***获取客服列表*/
    public static final int SERVICE_GET_AGENT_LIST_ONLINE = 9;
    /***获取快捷回复列表*/
    public static final int SERVICE_GET_QUICK_REPLY_LIST = 10;
    /***获取待接入列表*/
    public static final int SERVICE_GET_CHAT_LIST_ABOUT_HIM = 11;
    /*** 获取待接入--今天*/
    public static final int SERVICE_GET_CHAT_LIST_TODAY = 12;
    /*** 获取待接入--昨天*/
    public static final int SERVICE_GET_CHAT_LIST_YESTERDAY = 13;
    /*** 获取待接入--本周*/
    public static final int SERVICE_GET_CHAT_LIST_THIS_WEEK = 14;
    /*** 获取待接入--本人*/
    public static final int SERVICE_GET_CHAT_LIST_USER_CUSTOM = 15;
    /*** 获取待接入--历史消息列表*/
    public static final int SERVICE_GET_CHAT_HISTORY_DETAIL_LIST_FROM_INTERNET = 16;
    /***获取待接入--聊天记录列表从数据库*/
    public static final int SERVICE_GET_CHAT_HISTORY_DETAIL_LIST_FROM_DB = 17;
    /***设为offline*/
    public static final int SERVICE_AGENT_OFFLINE = 19;
    /***设为online*/
    public static final int SERVICE_AGENT_ONLINE = 18;
    /**获取聊天列表*/
    public static final int SERVICE_GET_CHAT_LIST = 21;
    /**结束聊天*/
    public static final int SERVICE_END_CHAT = 22;
    /**故意断开*/
    public static final int SERVICE_CLOSE_CHAT = 23;
    /**获取当前socket信息*/
    public static final int SERVICE_GET_MAX_SERVER = 20;
    /***设置socket*/
    public static final int SERVICE_SET_MAX_SERVER = 24;
    /***重发*/
    public static final int SERVICE_RESEND_UPLOAD_MSG_WITH_TOKEN = 25;
    /***设置状态*/
    public static final int SERVICE_SET_STATUS = 26;
    /***获取状态*/
    public static final int SERVICE_GET_STATUS = 27;
    /***清除消息栏消息*/
    public static final int SERVICE_CANCEL_NOTIFICATION = 28;
    /***强制断开监听*/
    public static final int SERVICE_FORCE_OFF_LISTENER = 29;
    /***网络连接变化*/
    public static final int SERVICE_CONNECT_CHANGE = 30;
    /***发送图片消息*/
    public static final int SERVICE_SEND_IMAGE_MESSAGE = 31;
    /***创建工单*/
    public static final int SERVICE_CREATE_TICKET = 32;
    /***创建视频聊天*/
    public static final int SERVICE_CREATE_VIDEO_CHAT = 33;
    /***force登出*/
    public static final int SERVICE_AGENT_LOGIN_OUT = 34;
    /***撤回消息*/
    public static final int CHAT_WITH_RECALL_MESSAGE = 35;
    /***撤回消息--新消息*/
    public static final int CHAT_WITH_GET_RECALL_MESSAGE_LIST = 36;
    /***获取历史通用聊天列表*/
    public static final int GET_COMMON_HISTORY_MESSAGE_BY_DATE = 37;
    /***获取客服列表*/
    public static final int GET_ALL_AGENT = 38;
    /***邀请客服*/
    public static final int INVITE_AGENT = 39;
    /***发送视频信息*/
    public static final int SEND_VIDEO_MESSAGE = 40;
    /***语音转文字*/
    public static final int CONVERT_VOICE_TO_TEXT = 41;
    /***创建会话*/
    public static final int CREATE_CHAT = 42;

    /**
     * The payload is untyped, so its expected class is set by the code. The sender and the service
     * handler must agree on it for each code.
     */
    public ServiceEventModel(int eventCode, Object object) {
        super(eventCode, object);
    }
}
