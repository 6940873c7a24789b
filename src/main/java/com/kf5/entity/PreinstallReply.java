/*
 * Holds actions as a map from String keys to MacrosAction; the default TreeMap keeps keys sorted,
 * but setActions can replace it with any map.
 */
package com.kf5.entity;

import java.util.Map;
import java.util.TreeMap;

public class PreinstallReply extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Map<String, MacrosAction> actions = new TreeMap<>();

    public Map<String, MacrosAction> getActions() {
        return actions;
    }

    public void setActions(Map<String, MacrosAction> actions) {
        this.actions = actions;
    }

}
