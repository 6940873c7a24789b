/*
 * Three integer event codes, CODE_NEW_MESSAGE, CODE_NOTIFY_ADAPTER and CODE_END_CHAT, valued 0 to
 * 2.
 */
package com.kf5.chat.entity;

public class ServiceCode {
    public static final int CODE_NEW_MESSAGE = 0;
    public static final int CODE_NOTIFY_ADAPTER = 1;
    public static final int CODE_END_CHAT = 2;

}
