package com.kf5.entity;

import java.io.Serializable;

/**
 * Common base of the ticket-side entities: Serializable so they can travel in Intents, with the
 * numeric "id" most of them carry.
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    public int getId() {
        return id;
    }
}
