/*
 * Serializable description of one custom user field: its name, label, type, description, current
 * value and choices. The choices come both as a parsed list of Common and as the raw jsonOptions
 * string. Nothing keeps the two in step, so setting one leaves the other as it was.
 */
package com.kf5.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A custom user field of the user info screen, with its choices.
 */
public class CustomFields implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private String type;
    private String label;
    private String value;
    /**
     * null until setList is called.
     */
    private List<Common> list;
    private String jsonOptions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<Common> getList() {
        return list;
    }

    public void setList(List<Common> list) {
        this.list = list;
    }

    public String getJsonOptions() {
        return jsonOptions;
    }

    public void setJsonOptions(String jsonOptions) {
        this.jsonOptions = jsonOptions;
    }
}
