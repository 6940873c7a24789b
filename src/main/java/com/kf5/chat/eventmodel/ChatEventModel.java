/*
 * Carries chat-screen events: a code from the constants below plus an optional payload.
 */
package com.kf5.chat.eventmodel;

/**
 * The values here overlap the codes of the other event models, such as 0 to 6 in the
 * agent-transfer and main-activity models. A receiver must therefore check the model's class
 * before it switches on the code. Codes 0 to 13 and 15 to 18 are used and 14 is skipped. Codes 0
 * and 11 carry the same description but are distinct values, so each handler must match the exact
 * constant it is sent.
 */
public class ChatEventModel extends BaseEventModel {

    /***token错误*/
    public static final int CHAT_UPDATE_USER_INFO = 0;
    /***聊天数据有改变*/
    public static final int CHAT_NOTIFY_DATA_CHANGED = 1;
    /**聊天记录Activity，返回时，从数据库中查找聊天id，再去拿聊天数据*/
    public static final int CHAT_GET_CHAT_INFO_BY_CHAT_ID = 2;
    /**账号在其他手机登录--更新了AccessToken，需要返回聊天首页*/
    public static final int CHAT_LOGIN_BY_OTHER_ID = 3;
    /***评价结束聊天*/
    public static final int CHAT_WITH_END_CHAT = 4;
    /***收到新消息*/
    public static final int CHAT_WITH_NEW_MESSAGE = 5;
    /***会话断开*/
    public static final int CHAT_WITH_SOCKET_DISCONNECT = 6;
    /***文本消息重发成功*/
    public static final int CHAT_WITH_TEXT_MESSAGE_RESEND = 7;
    /***语音消息重发成功*/
    public static final int CHAT_WITH_VOICE_MESSAGE_RESEND = 8;
    /***no internet*/
    public static final int CHAT_WITH_NO_INTERNET = 9;
    /***评价失败*/
    public static final int CHAT_WITH_GET_RATING_FAILURE = 10;
    /***token错误*/
    public static final int CHAT_WITH_UPDATE_USER_INFO = 11;
    /***点击快捷回复--过会儿再去拿更多数据*/
    public static final int CHAT_WITH_GET_QUICK_REPLY_DATA = 12;
    /***图片消息重发*/
    public static final int CHAT_WITH_IMAGE_MESSAGE_RESEND = 13;
    /***撤回消息失败*/
    public static final int CHAT_WITH_RECALL_FAILURE = 15;
    /***通知更新聊天数据*/
    public static final int CHAT_WITH_NOTIFY_DATA_INVALIDATED = 16;
    /***撤回接收到的消息列表*/
    public static final int CHAT_WITH_RECALL_MESSAGE_LIST = 17;
    /***视频信息重发成功*/
    public static final int CHAT_WITH_VIDEO_MESSAGE_RESEND = 18;

    /**
     * The payload type depends on the code, and the receiver casts it after matching the code.
     */
    public ChatEventModel(int eventCode, Object object) {
        super(eventCode, object);
    }
}
