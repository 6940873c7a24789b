/*
 * Immutable row model: every field is set once by a constructor and afterwards only read through
 * the getters.
 */
package com.kf5.entity;

/**
 * A row of the voice call detail screen: title, value and, when clickable, the URL it opens.
 */
public class VoiceCallPriority {

    private String title;
    private String value;
    private boolean clickAble;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public boolean isClickAble() {
        return clickAble;
    }

    public String getUrl() {
        return url;
    }

    public VoiceCallPriority(String title, String value, boolean clickAble, String url) {
        this.title = title;
        this.value = value;
        this.clickAble = clickAble;
        this.url = url;
    }

    /**
     * Non-clickable row: clickAble is false and url is null, so callers must check isClickAble
     * before they use getUrl.
     */
    public VoiceCallPriority(String title, String value) {
        this(title, value, false, null);
    }
}
