package com.kf5.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A ticket of the v1 API (related tickets); ticketRelativeUser is set locally from the users list.
 */
public class Ticket implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String title;
    private int status;
    private long created;
    @SerializedName("requester_id")
    private int requesterId;
    @SerializedName("last_comment")
    private String lastComment;
    private TicketRelativeUser ticketRelativeUser;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getRequesterId() {
        return requesterId;
    }

    public void setRequesterId(int requesterId) {
        this.requesterId = requesterId;
    }

    public String getLastComment() {
        return lastComment;
    }

    public void setLastComment(String lastComment) {
        this.lastComment = lastComment;
    }

    public TicketRelativeUser getTicketRelativeUser() {
        return ticketRelativeUser;
    }

    public void setTicketRelativeUser(TicketRelativeUser ticketRelativeUser) {
        this.ticketRelativeUser = ticketRelativeUser;
    }
}
