/*
 * Plain data holder for one attachment of a comment: a content url, a token and a file name. Each
 * value has its own getter and setter, and nothing here checks it.
 */
package com.cyvelix.model;

/**
 * A file of a feedback comment.
 */
public class Attachment {

    /**
     * ImageAdapter loads this url into a grid cell when the extension of name counts as an image.
     */
    private String content_url;
    private String token;
    private String name;

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
