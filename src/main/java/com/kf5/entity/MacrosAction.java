/*
 * Describes one macro step as a target field name in source and the value to put there, plus
 * showValue for display. id, ruleId, subject and body have setters only, so source, value and
 * showValue are the only values readable here.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * One action of a macro: which field (source) gets which value; showValue is the text shown.
 */
public class MacrosAction implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int ruleId;
    /**
     * Names the target field; it is read together with value to know what the step changes.
     */
    private String source;
    private String value;
    private String subject;
    /**
     * Display text kept apart from value, so the stored value and the shown label can differ.
     */
    private String showValue;
    private String body;

    public void setId(int id) {
        this.id = id;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getShowValue() {
        return showValue;
    }

    public void setShowValue(String showValue) {
        this.showValue = showValue;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
