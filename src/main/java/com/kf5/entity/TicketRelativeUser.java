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

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
