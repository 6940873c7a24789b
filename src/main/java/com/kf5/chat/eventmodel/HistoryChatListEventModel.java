/*
 * Carries history-list events. Only one code, the disconnect notice 0, is defined.
 */
package com.kf5.chat.eventmodel;

public class HistoryChatListEventModel extends BaseEventModel {
    /***通知断开聊天*/
    public static final int HISTORY_CHAT_LIST_DISCONNECT = 0;

    public HistoryChatListEventModel(int eventCode, Object object) {
        super(eventCode, object);
    }
}
