/*
 * Five message kinds, text, voice, image, date and system; ordinals follow declaration order.
 */
package com.kf5.entity;

public enum MessageType {

    TEXT, VOICE, IMAGE, DATE, SYSTEM
}
