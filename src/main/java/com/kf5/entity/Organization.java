/*
 * Holds an organization's key and its value text, both strings with getters and setters; the key
 * identifies it and value carries its name.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * An organization a user can belong to.
 */
public class Organization implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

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
