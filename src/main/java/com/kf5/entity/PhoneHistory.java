/*
 * Records one recent call: the contact's name, number and photo URL, and when the call was made.
 * It is a plain bean with a getter and setter per field. created is a long, and nothing in this
 * class orders or limits the entries.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * A recent call kept in the local database.
 */
public class PhoneHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String phoneNum;
    private String photoUrl;
    private long created;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }
}
