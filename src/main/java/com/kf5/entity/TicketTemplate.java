/*
 * Holds a template whose fields are kept as unparsed JSON array text in jsonFileds. All three
 * values are fixed by the constructor, and there are no setters.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * A ticket template: its id, title and the JSON array of the fields it contains.
 */
public class TicketTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String jsonFileds;

    public TicketTemplate(String id, String title, String jsonFileds) {
        this.id = id;
        this.title = title;
        this.jsonFileds = jsonFileds;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getJsonFileds() {
        return jsonFileds;
    }
}
