/*
 * Holds one title/value pair of a user's custom fields, set only through setters; it is
 * Serializable so it can sit inside a serialized User.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * A custom user field: title and value.
 */
public class UserCustom implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String value;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
