/*
 * Integer codes for a message's send state: sending, succeeded or failed.
 */
package com.kf5.chat.entity;

public class SendStaus {
    //发送的状态
    public static final int SENDING = 1;
    public static final int SEND_SUCCESS = 0;
    public static final int SEND_FAILURE = -1;

}
