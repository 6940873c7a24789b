/*
 * Describes the status item of the ticket form by type, label, name, value and text. Only setters
 * are declared, so the object is filled field by field and nothing here reads it back.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * The status field of the ticket form.
 */
public class Status implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String label;
    private String name;
    private String value;
    private String textString;

    public void setType(String type) {
        this.type = type;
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

    public void setTextString(String textString) {
        this.textString = textString;
    }
}
