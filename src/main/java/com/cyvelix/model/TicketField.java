/*
 * Describes one ticket field: a numeric id, the field's name, its title, its type and whether it
 * must be filled in.
 */
package com.cyvelix.model;

/**
 * A ticket field of the feedback SDK.
 */
public class TicketField {

    /**
     * Boxed types are used, so id and required stay null until set instead of defaulting to 0 or
     * false.
     */
    private Integer id;
    private String fieldName;
    private Boolean required;
    private String title;
    private String type;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
