/*
 * Message kinds that PopListItemCallback switches on when building and handling popup items.
 */
package com.kf5.adapter.im;

/**
 * 用来设置不同类型的消息
 */
enum MessageType {
    TEXT, VOICE, IMAGE, FILE, VIDEO
}
