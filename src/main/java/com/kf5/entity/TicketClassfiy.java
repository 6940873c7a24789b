/*
 * Represents one ticket-view row. id, title, type and ticketNums describe a view, while content
 * and isTitle serve header rows. setTitle is overloaded: the String form sets the view name and
 * the boolean form marks a header row.
 */
package com.kf5.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A ticket view (list of tickets by filter) with its ticket count. Local-only: a title flag and
 * text for section header rows.
 */
public class TicketClassfiy implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String type;
    /**
     * Read from "ticket_nums" as a String, so a count such as "12" stays text and needs parsing
     * before any arithmetic.
     */
    @SerializedName("ticket_nums")
    private String ticketNums;
    private String content;
    private boolean isTitle;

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

    public void setType(String type) {
        this.type = type;
    }

    public String getTicketNums() {
        return ticketNums;
    }

    public void setTicketNums(String ticketNums) {
        this.ticketNums = ticketNums;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }
}
