/*
 * Holds one tag; id is write-only here, and getValue and setValue read and change the tag text
 * directly when no JSON is involved.
 */
package com.kf5.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A ticket tag; the value comes from the JSON key "name".
 */
public class Tag implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    @SerializedName("name")
    private String value;

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
