/*
 * Holds one inbox message. ticketId is read from the JSON key "ticket_id", and every other field
 * is matched by its own name.
 */
package com.kf5.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A message of the message centre inbox (status 0/1 unread, 2 read; created in seconds).
 */
public class InnerMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String content;
    private long created;
    private int status;
    /**
     * Kept as a String, so a missing key leaves it null rather than 0.
     */
    @SerializedName("ticket_id")
    private String ticketId;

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

    /**
     * The only setter, so status is the one value that can change after the message is built; the
     * change stays in memory.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getTicketId() {
        return ticketId;
    }
}
