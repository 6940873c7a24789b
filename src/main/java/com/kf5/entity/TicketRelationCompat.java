/*
 * Holds one row of a ticket-relation list: a Type fixed at construction that says which kind of
 * row it is, plus an optional Ticket set afterwards.
 */
package com.kf5.entity;

public class TicketRelationCompat {

    private Type mType;

    private Ticket mTicket;

    public Type getType() {
        return mType;
    }

    public void setType(Type mType) {
        this.mType = mType;
    }

    public TicketRelationCompat(Type mType) {
        this.mType = mType;
    }

    public Ticket getTicket() {
        return mTicket;
    }

    public void setTicket(Ticket mTicket) {
        this.mTicket = mTicket;
    }

    public static enum Type {
        //关联主工单 //被关联工单 //Ticket
        RELATIVE_ACTIVE, RELATIVE_PASSIVE, RELATIVE_CONTENT
    }
}
