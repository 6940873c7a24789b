/*
 * Carries the outcome of a request: a numeric status, a message text and the reply parsed by
 * fastjson.
 */
package com.cyvelix.model;

import com.alibaba.fastjson.JSONObject;

/**
 * Result of a feedback request or download. errorStatus starts at -1 (not done) so that a
 * download that never sets it is not taken for a success.
 */
public class MessageStatus {

    /**
     * Only this value has a getter, so callers tell outcomes apart by the code alone.
     */
    private int errorStatus = -1;
    private String message;
    /**
     * Null until a parsed reply is set.
     */
    private JSONObject jsonObject;

    public int getErrorStatus() {
        return errorStatus;
    }

    public void setErrorStatus(int errorStatus) {
        this.errorStatus = errorStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
