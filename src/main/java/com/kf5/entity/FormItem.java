/*
 * Serializable model of one ticket form field, with its type, label, limits, flags, options and
 * nested lists. The submitted key (value) and the shown text (showValue) are separate fields, so
 * setting one does not change the other. qrCode is a boxed Boolean read through isQrCode, which
 * treats an absent value as false.
 */
package com.kf5.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A field of the ticket create/update form: value is the submitted key, showValue the text shown.
 */
public class FormItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String label;
    /**
     * These are ints, so a length or size that was never set reads as 0.
     */
    private int maxlength;
    private int size;
    private String name;
    private boolean required;
    private String value;
    private String showValue;
    /** null when not given */
    private Boolean qrCode;
    private boolean disabled;
    private String options;
    /**
     * Starts empty, so getDownList is non-null for an item made with new until setDownList
     * replaces the list.
     */
    private List<CustomMap> downList = new ArrayList<>();
    /**
     * Unlike downList, subList starts null.
     */
    private List<Sub> subList;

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

    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getShowValue() {
        return showValue;
    }

    public void setShowValue(String showValue) {
        this.showValue = showValue;
    }

    public void setQrCode(Boolean qrCode) {
        this.qrCode = qrCode;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public List<CustomMap> getDownList() {
        return downList;
    }

    public void setDownList(List<CustomMap> downList) {
        this.downList = downList;
    }

    public List<Sub> getSubList() {
        return subList;
    }

    public void setSubList(List<Sub> subList) {
        this.subList = subList;
    }

    /** True only when qr_code was given and true. */
    public boolean isQrCode() {
        // The null check comes before unboxing because unboxing null throws; null and FALSE both
        // give false.
        return qrCode != null && qrCode;
    }
}
