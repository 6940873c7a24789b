/*
 * Classifies IM event-type strings; TextUtils.equals makes a null type simply match nothing. Text
 * events are chat.msg and agent.msg, uploads are chat.upload and agent.upload, and the private
 * ones are the two agent events.
 */
package com.kf5.utils;

import android.text.TextUtils;

public class IMMessageUtils {

    public static boolean isUploadMessage(String eventType) {
        return TextUtils.equals("chat.upload", eventType) || TextUtils.equals("agent.upload", eventType);
    }

    /**
     * Gives the same result as isTextMessageOrUploadMessage.
     */
    public static boolean showNewMessageNotification(String eventType) {
        return isTextMessage(eventType) || isUploadMessage(eventType);
    }

    public static boolean isTextMessageOrUploadMessage(String eventType){
        return isTextMessage(eventType)||isUploadMessage(eventType);
    }

    public static boolean isTextMessage(String eventType) {
        return TextUtils.equals("chat.msg", eventType) || TextUtils.equals("agent.msg", eventType);
    }

    public static boolean isPrivateMessage(String eventType) {
        return TextUtils.equals("agent.msg",
                eventType) || TextUtils.equals("agent.upload", eventType);
    }
}
