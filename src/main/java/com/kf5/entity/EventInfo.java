/*
 * Serializable set of three strings describing one ticket event line, written and read through
 * plain accessors.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * One line of a ticket event: type ("content", "field", "email", "sms"…), its message and the
 * rule that triggered it.
 */
public class EventInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String message;
    private String trigger;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }
}
