/*
 * Plain public key/value pair, one for each multipart form field; both fields can be changed later
 * and neither is checked for null.
 */
package com.kf5.internet.retrofit.subscriber;

/**
 * One form field of a multipart request.
 */
public class Param {
    public String key;
    public String value;

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
