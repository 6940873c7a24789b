/*
 * Serializable data for one attached file, filled through setters. Only url, name and attachType
 * can be read back through this class. Ids, link, token, size and creation time are stored
 * alongside them.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * A file attached to a ticket comment.
 */
public class Attachment implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * comment_id links the file to its comment by int, while attachment_id is a String.
     */
    private int comment_id;
    private long created;
    private String link;
    private String url;
    private String name;
    /**
     * size is a long, so file sizes above the int range still fit.
     */
    private long size;
    private String token;
    private int user_id;
    private String attachment_id;
    /**
     * Held by reference, so AttachType must be Serializable too, or serializing an Attachment that
     * holds one fails.
     */
    private AttachType attachType;

    public void setId(int id) {
        this.id = id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setAttachment_id(String attachment_id) {
        this.attachment_id = attachment_id;
    }

    public AttachType getAttachType() {
        return attachType;
    }

    public void setAttachType(AttachType attachType) {
        this.attachType = attachType;
    }
}
