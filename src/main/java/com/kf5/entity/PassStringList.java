/*
 * Wraps a list of Tag in one Serializable object; it starts empty, and setValues stores the given
 * list itself rather than a copy.
 */
package com.kf5.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of tags passed between screens.
 */
public class PassStringList implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Tag> values = new ArrayList<>();

    public List<Tag> getValues() {
        return values;
    }

    public void setValues(List<Tag> values) {
        this.values = values;
    }
}
