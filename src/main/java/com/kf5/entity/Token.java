/*
 * Maps file names to upload tokens in a HashMap with no setter; callers fill it through
 * getTokenMap, and it keeps no order.
 */
package com.kf5.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Upload tokens by file name.
 */
public class Token implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, String> tokenMap = new HashMap<>();

    public Map<String, String> getTokenMap() {
        return tokenMap;
    }
}
