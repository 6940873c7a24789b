/*
 * Entity kinds that select which object the JSON parsing code builds.
 */
package com.kf5.model.service;

public enum ItemType {
    MESSAGESTATUS, USER, USERLIST,COMPANY, TICKET_CLASSIFY, TICKET, MATCHUSER, PRE_REPLEY, PERSON, TICKET_EVENT, EVENT_INFO,MACROS_ACTION,CREATE_FORM,MARK_ORDER,UPDATE_FORM,ORDER_TRENDS,PLANCONTROL,USERCONTROL
}
