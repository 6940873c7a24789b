/*
 * Holds a forum's id, its title and the id of the category it belongs to, all as text set through
 * setters.
 */
package com.cyvelix.model;

/**
 * A help-centre forum.
 */
public class Forum {

    private String id;
    private String category_id;
    private String title;

    public void setId(String id) {
        this.id = id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
