/*
 * Has no setters and is filled only by deserialization; count holds the numeric choice and value
 * the text that goes with it.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * A choice for the number of chats served at once: count (-1 = unlimited) and its label.
 */
public class MaxServer implements Serializable {

    private static final long serialVersionUID = 1L;

    private int count;
    private String value;

    public int getCount() {
        return count;
    }

    public String getValue() {
        return value;
    }
}
