/*
 * Serializable key and value of one choice in a custom field's list; only the value can be read
 * back.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * A key/value choice of a custom user field.
 */
public class Common implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
