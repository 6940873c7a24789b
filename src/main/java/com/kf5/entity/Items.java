/*
 * Holds one selectable field option. key has a setter but no getter here, while value and
 * subItemList can be read and written.
 */
package com.kf5.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One choice of a field: key and label, with optional nested choices.
 */
public class Items implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String value;
    /**
     * Nested choices as plain strings; null until setSubItemList is called.
     */
    private List<String> subItemList;

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<String> getSubItemList() {
        return subItemList;
    }

    public void setSubItemList(List<String> subItemList) {
        this.subItemList = subItemList;
    }
}
