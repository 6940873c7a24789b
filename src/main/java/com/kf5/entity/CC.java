/*
 * Serializable description of the cc form field: type, label, name, maximum length and
 * auto-complete setting, all strings written through setters.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * The cc field of the ticket form.
 */
public class CC implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    /**
     * maxLength is a String here, unlike FormItem's int maxlength.
     */
    private String maxLength;
    private String autoComplete;
    private String label;
    private String name;

    public void setType(String type) {
        this.type = type;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public void setAutoComplete(String autoComplete) {
        this.autoComplete = autoComplete;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }
}
