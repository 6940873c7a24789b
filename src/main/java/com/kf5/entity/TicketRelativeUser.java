/*
 * Holds a user's id and name with getters only; id is an Integer, so it can be null when absent.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * A user referenced by related tickets.
 */
public class TicketRelativeUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
