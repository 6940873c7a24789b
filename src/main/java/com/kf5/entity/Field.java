/*
 * Serializable model of one sub-field of a cascading form, holding its type, labels, current value
 * and text, flags, and its own items and sub-fields. Most values are strings, including id,
 * maxLength and size. qrCode is a boxed Boolean so an absent value can be told apart from false,
 * and isQrCode folds it back into a plain boolean.
 */
package com.kf5.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A sub-field of a cascading form item.
 */
public class Field implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String cascade_id;
    private String cascade_value;
    private String label;
    private String name;
    private String text;
    private String value;
    /**
     * required, disabled and is_time_field default to false.
     */
    private boolean required;
    /** null when not given */
    private Boolean qrCode;
    private boolean disabled;
    /**
     * items and subList start null, so callers must check them before iterating.
     */
    private List<Items> items;
    private String options;
    private List<Sub> subList;
    /**
     * maxLength and size are strings here, while FormItem keeps maxlength and size as ints.
     */
    private String maxLength;
    private String size;
    private boolean is_time_field;

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCascade_id(String cascade_id) {
        this.cascade_id = cascade_id;
    }

    public String getCascade_value() {
        return cascade_value;
    }

    public void setCascade_value(String cascade_value) {
        this.cascade_value = cascade_value;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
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

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public List<Sub> getSubList() {
        return subList;
    }

    public void setSubList(List<Sub> subList) {
        this.subList = subList;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setIs_time_field(boolean is_time_field) {
        this.is_time_field = is_time_field;
    }

    /** True only when qr_code was given and true. */
    public boolean isQrCode() {
        // The null check comes before unboxing because unboxing null throws NullPointerException;
        // e.g. null and FALSE both give false and TRUE gives true.
        return qrCode != null && qrCode;
    }
}
