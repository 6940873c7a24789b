/*
 * Collects form fields as key/value strings; the TreeMap keeps them in key order, so "a" iterates
 * before "b", but setDataMap can put in any other Map kind.
 */
package com.kf5.entity;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Form values to send, sorted by key.
 */
public class ReplyData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, String> dataMap = new TreeMap<>();

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, String> dataMap) {
        this.dataMap = dataMap;
    }
}
