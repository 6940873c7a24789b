/*
 * Holds two int codes, 1 and 2; no methods or state.
 */
package com.kf5.chat.config;

public class ChatMessageCode {
    //有消息返回 显示chat_list和message
    public static final int MESSAGE_WITH_CHATLIST = 1;
    //有新消息到来 显示chat_list
    public static final int MESSAGE_WITH_NEW_MESSAGE = 2;

}
