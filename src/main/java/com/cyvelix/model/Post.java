/*
 * Holds a post's id, title, content and creation time, all as text set through setters. The time
 * is kept as received, not parsed.
 */
package com.cyvelix.model;

/**
 * A help-centre post.
 */
public class Post {

    private String id;
    private String title;
    private String content;
    private String create_at;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }
}
