/*
 * Holds one system message; id, title, content and created have getters only. status alone has a
 * setter, so it is the only value that can change after the object is built.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * A system message of the message centre.
 */
public class SystemMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String content;
    private long created;
    private int status;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
