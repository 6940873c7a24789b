/*
 * Holds one ticket's id, title, description, status, creation time and update time, each as text
 * with a getter and setter. No value is parsed or checked here, so null or empty values pass
 * through unchanged.
 */
package com.cyvelix.model;

/**
 * A feedback ticket (all values as text).
 */
public class Requester {

    private String id;
    private String title;
    private String description;
    private String created_at;
    /**
     * Status is plain text rather than an enum, so any value received is kept as it is.
     */
    private String status;
    /**
     * Kept as text, like created_at; any comparison of times has to parse it first.
     */
    private String updated_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
