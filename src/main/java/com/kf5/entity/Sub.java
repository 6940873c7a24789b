/*
 * Pairs a heading with the list of Field entries shown beneath it; listFields has no initial
 * value, so it is null until setListFields is called.
 */
package com.kf5.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A group of sub-fields shown under one choice of a form item.
 */
public class Sub implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private List<Field> listFields;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Field> getListFields() {
        return listFields;
    }

    public void setListFields(List<Field> listFields) {
        this.listFields = listFields;
    }
}
