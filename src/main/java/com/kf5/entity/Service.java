/*
 * Pairs a group name with its Agent list; the list starts empty and has no setter, so getList
 * returns the one live list to fill.
 */
package com.kf5.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An agent group (name) with its agents.
 */
public class Service implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private List<Agent> list = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<Agent> getList() {
        return list;
    }
}
