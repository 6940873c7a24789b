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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTextString() {
        return textString;
    }

    public void setTextString(String textString) {
        this.textString = textString;
    }
}
