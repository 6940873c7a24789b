package com.kf5.chat.eventmodel;

/**
 * Immutable pair of a type string and a text string.
 */
public class EventParams {
    public final String type;
    public final String text;

    public EventParams(String type, String text) {
        this.type = type;
        this.text = text;
    }
}
