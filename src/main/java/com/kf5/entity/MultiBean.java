/*
 * Holds one level of a cascade choice as an id, key and label, each with a getter and setter;
 * nothing here links a level to its parent or child levels.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * One level of a multi-level cascade choice.
 */
public class MultiBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String key;
    private String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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
