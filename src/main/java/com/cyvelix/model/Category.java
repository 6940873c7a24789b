/*
 * Holds a category's id and title as text, each set through its own setter.
 */
package com.cyvelix.model;

/**
 * A help-centre category.
 */
public class Category {

    private String id;
    private String title;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
