/*
 * Describes the title item of the ticket form. maxlength is a String, so a limit such as "100"
 * stays text, and required is a Boolean that stays null, not false, until setRequired is called.
 * Only setters exist, so the object is filled field by field.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * The title field of the ticket form.
 */
public class Title implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tpye;
    private String maxlength;
    private String label;
    private String name;
    private String value;
    private String text;
    private Boolean required;

    public void setTpye(String tpye) {
        this.tpye = tpye;
    }

    public void setMaxlength(String maxlength) {
        this.maxlength = maxlength;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }
}
