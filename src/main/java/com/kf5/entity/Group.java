/*
 * Holds one ticket with every value kept as a String, including the ticket, custom and type ids,
 * status, requester_id and created. Only setters are declared, so the object is filled field by
 * field and nothing here reads the values back.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * A ticket as read by MyKFEntityBuilder.buildGroup (all values as text).
 */
public class Group implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ticket_id;
    private String custom_id;
    private String type_id;
    private String status;
    private String requester_id;
    private String title;
    private String created;
    private String content;
    /**
     * The nested requester is a Requester, which also holds its values as text, not a Person.
     */
    private Requester requester;

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public void setCustom_id(String custom_id) {
        this.custom_id = custom_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRequester_id(String requester_id) {
        this.requester_id = requester_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRequester(Requester requester) {
        this.requester = requester;
    }
}
