/*
 * Keeps a ticket's rating as text, so a score such as "3" stays a String; content holds the remark
 * left with it, and both have getters and setters.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * Satisfaction rating of a ticket: score "1".."5" and the comment left with it.
 */
public class Satisfy implements Serializable {

    private static final long serialVersionUID = 1L;

    private String score;
    private String content;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
