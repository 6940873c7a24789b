/*
 * Bundles the outcome of one request. Only setters are declared, so the object is filled field by
 * field. bitmap stays null unless something sets it, and errorStatus defaults to 0.
 */
package com.kf5.entity;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;

/**
 * Result of a request: the "error" code, the "message" text, the whole reply and, for image
 * downloads, the bitmap.
 */
public class MessageStatus {

    private int errorStatus;
    private String message;
    private JSONObject jsonObject;
    private Bitmap bitmap;

    public void setErrorStatus(int errorStatus) {
        this.errorStatus = errorStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
