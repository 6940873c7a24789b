/*
 * Pairs a macro's numeric id with its title; the id is a primitive int, so a reply without it
 * reads as 0.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * A macro (preset reply): id and title.
 */
public class OrderReply implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
