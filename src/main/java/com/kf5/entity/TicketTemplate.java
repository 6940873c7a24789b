package com.kf5.entity;

import java.io.Serializable;

/**
 * A ticket template: its title and the JSON array of the fields it contains.
 */
public class TicketTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String jsonFileds;

    public String getTitle() {
        return title;
    }

    public String getJsonFileds() {
        return jsonFileds;
    }
}
