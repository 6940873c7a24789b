/*
 * Collects the values of a ticket update form: the OrderDetails being edited, one CustomMap per
 * standard ticket field, and a list of CustomMap entries for custom fields. It is a plain holder
 * with no logic of its own; callers fill it through the setters and read it back through the
 * getters, so a null standard field means its setter was never called.
 */
package com.kf5.entity;

import java.util.ArrayList;
import java.util.List;

public class UpdateForm {
    private static final long serialVersionUID = 1L;
    private OrderDetails details;
    /**
     * Each standard field starts as null and stays null until its setter runs, so readers must
     * null-check before use.
     */
    private CustomMap cc = null, desc = null, title = null, state = null, type = null, associatedFailure = null,
            dueDate = null, priority = null, group = null, assignee = null, tag = null, publicComment = null;
    /**
     * Starts as an empty ArrayList so entries can be appended without a null check, but setCustoms
     * replaces it with whatever is passed, including null.
     */
    private List<CustomMap> customs = new ArrayList<CustomMap>();
    public OrderDetails getDetails() {
        return details;
    }
    public void setDetails(OrderDetails details) {
        this.details = details;
    }
    public CustomMap getCc() {
        return cc;
    }
    public void setCc(CustomMap cc) {
        this.cc = cc;
    }
    public CustomMap getDesc() {
        return desc;
    }
    public void setDesc(CustomMap desc) {
        this.desc = desc;
    }
    public CustomMap getTitle() {
        return title;
    }
    public void setTitle(CustomMap title) {
        this.title = title;
    }
    public CustomMap getState() {
        return state;
    }
    public void setState(CustomMap state) {
        this.state = state;
    }
    public CustomMap getType() {
        return type;
    }
    public void setType(CustomMap type) {
        this.type = type;
    }
    public CustomMap getAssociatedFailure() {
        return associatedFailure;
    }
    public void setAssociatedFailure(CustomMap associatedFailure) {
        this.associatedFailure = associatedFailure;
    }
    public CustomMap getDueDate() {
        return dueDate;
    }
    public void setDueDate(CustomMap dueDate) {
        this.dueDate = dueDate;
    }
    public CustomMap getPriority() {
        return priority;
    }
    public void setPriority(CustomMap priority) {
        this.priority = priority;
    }
    public CustomMap getGroup() {
        return group;
    }
    public void setGroup(CustomMap group) {
        this.group = group;
    }
    public CustomMap getAssignee() {
        return assignee;
    }
    public void setAssignee(CustomMap assignee) {
        this.assignee = assignee;
    }
    public CustomMap getTag() {
        return tag;
    }
    public void setTag(CustomMap tag) {
        this.tag = tag;
    }
    /**
     * Returns the stored list object itself, so a caller that changes it changes this form's list.
     */
    public List<CustomMap> getCustoms() {
        return customs;
    }
    public void setCustoms(List<CustomMap> customs) {
        this.customs = customs;
    }
    public CustomMap getPublicComment() {
        return publicComment;
    }

    public void setPublicComment(CustomMap publicComment) {
        this.publicComment = publicComment;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }


}
