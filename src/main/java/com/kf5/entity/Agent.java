/*
 * Serializable name and user id of one agent, with plain getters and setters; userID is a String,
 * not an int.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * An agent that tickets can be assigned to.
 */
public class Agent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String userID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
