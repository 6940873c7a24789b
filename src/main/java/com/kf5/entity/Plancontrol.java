/*
 * Holds two int values, macro and ticketEvent, with plain getters and setters on top of
 * BaseEntity; both start at 0.
 */
package com.kf5.entity;

public class Plancontrol extends BaseEntity {

    private int macro;
    private int ticketEvent;


    public int getMacro() {
        return macro;
    }

    public void setMacro(int macro) {
        this.macro = macro;
    }

    public int getTicketEvent() {
        return ticketEvent;
    }

    public void setTicketEvent(int ticketEvent) {
        this.ticketEvent = ticketEvent;
    }
}
