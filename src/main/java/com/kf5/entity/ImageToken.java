/*
 * Gson fills token from the JSON key "token" and imageName from "name"; with no setters, the
 * values come only from deserialization.
 */
package com.kf5.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The reply of a file upload: the token to send with the ticket and the file name.
 */
public class ImageToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private String token;
    @SerializedName("name")
    private String imageName;

    public String getToken() {
        return token;
    }

    public String getImageName() {
        return imageName;
    }
}
