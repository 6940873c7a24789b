/*
 * Holds one key, "message", the same text as ChatFiled.MESSAGE.
 */
package com.kf5.chat.config;

public class SocketKey {
    public static final String MESSAGE = "message";
}
