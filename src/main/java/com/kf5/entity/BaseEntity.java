/*
 * Serializable base class carrying one int id.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * Base of some ticket-side entities: Serializable so they can travel in Intents, with the
 * numeric "id" (filled by Gson from the JSON key "id", e.g. for TicketRelation).
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * There is no setter, so an instance made with new always reports id 0.
     */
    private int id;

    public int getId() {
        return id;
    }
}
