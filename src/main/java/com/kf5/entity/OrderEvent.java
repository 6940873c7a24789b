/*
 * Holds one history entry of a ticket, filled by Gson or through its setters. person and events
 * are read from the JSON keys "user" and "event_infos", and every other field is matched by its
 * own name. id can be written but not read here.
 */
package com.kf5.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a ticket's history: who did it (JSON "user"), from where, and the event lines.
 */
public class OrderEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String client;
    private long created;
    private String ip;
    @SerializedName("user")
    private Person person;
    /**
     * Has no initial list, so it is null when a reply lacks event_infos; check before iterating.
     */
    @SerializedName("event_infos")
    private List<EventInfo> events;
    /**
     * A comment tied to this entry; null when the reply gives none.
     */
    private Comment comment;

    public void setId(int id) {
        this.id = id;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public List<EventInfo> getEvents() {
        return events;
    }

    public void setEvents(List<EventInfo> events) {
        this.events = events;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
