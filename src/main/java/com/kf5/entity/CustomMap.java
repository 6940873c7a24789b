/*
 * Serializable key with an untyped payload and an optional list of sub-item strings.
 */
package com.kf5.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One form field (object = FormItem) or one drop-down entry (key + label String in object).
 */
public class CustomMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    /**
     * Declared as Object, so readers must check the type with instanceof before casting; the
     * stored object must be Serializable for the map to serialize.
     */
    private Object object;
    private List<String> subItemList;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public List<String> getSubItemList() {
        return subItemList;
    }

    public void setSubItemList(List<String> subItemList) {
        this.subItemList = subItemList;
    }
}
