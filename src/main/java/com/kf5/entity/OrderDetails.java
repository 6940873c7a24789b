/*
 * Carries one ticket through list and detail screens. comments, ccs and tags start as empty lists
 * and have no setters, so their getters return the live lists to add to. A reply that omits those
 * keys leaves them empty. buildTitleModel makes header rows for lists that mix headers and
 * tickets, and isTitle tells the two row kinds apart.
 */
package com.kf5.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A ticket as shown in lists and on the detail screen. Built by Gson (ticket lists) and by the
 * MyKFEntityBuilder builders; the list replies carry the last comment under "lastcomment".
 */
public class OrderDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * A text id, kept apart from the numeric id; only this one and custom_id have getters, while
     * id can only be set.
     */
    private String ticket_id;
    private String custom_id;
    private String title;
    /**
     * Gson fills this from "content" or "lastcomment", whichever appears. If both appear, the
     * later one in the JSON wins, so in list replies it can hold the last comment rather than the
     * body.
     */
    @SerializedName(value = "content", alternate = {"lastcomment"})
    private String content;
    /** 0..4, 4 = closed */
    private int status;
    /**
     * created, closed and assigneed are longs, 0 when absent; only created has a getter, so closed
     * and assigneed are write-only here.
     */
    private long created;
    private long closed;
    private long assigneed;
    private String source;
    private String type_id;
    /** "1" = starred */
    private String isMark;
    private String key;
    /**
     * requester is a full Person, unlike the string-only Requester elsewhere; satisfy stays null
     * unless a rating is set or sent.
     */
    private Person requester;
    private Satisfy satisfy;
    private List<Comment> comments = new ArrayList<>();
    private List<Person> ccs = new ArrayList<>();
    private List<Tag> tags = new ArrayList<>();
    /** local: a section title row (content holds its text) */
    private boolean isTitle;

    public void setId(int id) {
        this.id = id;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getCustom_id() {
        return custom_id;
    }

    public void setCustom_id(String custom_id) {
        this.custom_id = custom_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public void setClosed(long closed) {
        this.closed = closed;
    }

    public void setAssigneed(long assigneed) {
        this.assigneed = assigneed;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getIsMark() {
        return isMark;
    }

    public void setIsMark(String isMark) {
        this.isMark = isMark;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Person getRequester() {
        return requester;
    }

    public void setRequester(Person requester) {
        this.requester = requester;
    }

    public Satisfy getSatisfy() {
        return satisfy;
    }

    public void setSatisfy(Satisfy satisfy) {
        this.satisfy = satisfy;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public List<Person> getCcs() {
        return ccs;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public boolean isTitle() {
        return isTitle;
    }

    /**
     * Overloads setTitle(String): a boolean sets the header-row flag, and a String sets the ticket
     * title.
     */
    public void setTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    /** A title row for sectioned lists: isTitle true, the text in content. */
    public static OrderDetails buildTitleModel(String title) {
        // Example: buildTitleModel("Today") yields a row with isTitle true and content "Today",
        // status 0 and empty lists; every other object field is null.
        OrderDetails details = new OrderDetails();
        // Calls the boolean overload, so title itself stays null.
        details.setTitle(true);
        details.setContent(title);
        return details;
    }
}
