/*
 * Holds one related ticket as Gson reads it; requesterId and lastComment come from snake_case
 * keys. Every field except ticketRelativeUser is read-only here.
 */
package com.kf5.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A ticket of the v1 API (related tickets); ticketRelativeUser is set locally from the users list.
 */
public class Ticket implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id is an Integer, so it is null when the reply has none, while requesterId, an int, reads 0.
     */
    private Integer id;
    private String title;
    private int status;
    private long created;
    @SerializedName("requester_id")
    private int requesterId;
    @SerializedName("last_comment")
    private String lastComment;
    /**
     * Null until setTicketRelativeUser is called, unless the reply carries it under this name.
     */
    private TicketRelativeUser ticketRelativeUser;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public long getCreated() {
        return created;
    }

    public int getRequesterId() {
        return requesterId;
    }

    public String getLastComment() {
        return lastComment;
    }

    public TicketRelativeUser getTicketRelativeUser() {
        return ticketRelativeUser;
    }

    public void setTicketRelativeUser(TicketRelativeUser ticketRelativeUser) {
        this.ticketRelativeUser = ticketRelativeUser;
    }
}
