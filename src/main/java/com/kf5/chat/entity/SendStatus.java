/*
 * Integer codes for a message's send state; parsed server messages get SEND_SUCCESS.
 */
package com.kf5.chat.entity;

public class SendStatus {
    public static final int SEND_FAILURE = -1;
    public static final int SEND_SUCCESS = 0;
    public static final int SENDING = 1;
    public static final int RECALLING = 2;
    public static final int CONVERTING = 3;
}
