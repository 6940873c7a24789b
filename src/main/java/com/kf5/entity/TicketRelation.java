/*
 * Links a parent ticket to a child ticket within a company through three int ids, read by Gson
 * from the keys company_id, ticket_id and child_ticket_id.
 */
package com.kf5.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * ticketRelation
 */
public class TicketRelation extends BaseEntity implements Serializable {

    /**
     * Any id missing from the JSON stays 0, the default for an int field, so 0 cannot be told
     * apart from an absent id.
     */
    @SerializedName("company_id")
    private int companyId;
    @SerializedName("ticket_id")
    private int ticketId;
    @SerializedName("child_ticket_id")
    private int childTicketId;

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public int getChildTicketId() {
        return childTicketId;
    }

    public void setChildTicketId(int childTicketId) {
        this.childTicketId = childTicketId;
    }
}
