/*
 * Holds the fixed cc and title parts of a ticket form; both fields can only be written, through
 * their two setters.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * The fixed part of the ticket form: cc and title fields.
 */
public class From implements Serializable {

    private static final long serialVersionUID = 1L;

    private CC cc;
    private Title title;

    public void setCc(CC cc) {
        this.cc = cc;
    }

    public void setTitle(Title title) {
        this.title = title;
    }
}
