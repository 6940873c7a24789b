/*
 * Holds a ticket requester with every value, even user_id and created, as a String. Only setters
 * are declared, so the object is filled field by field and nothing here reads it back. Its field
 * names follow snake_case keys such as organization_value and web_url directly, with no
 * @SerializedName.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * The requester of a ticket as read by MyKFEntityBuilder.buildRequester (all values as text).
 */
public class Requester implements Serializable {

    private static final long serialVersionUID = 1L;

    private String user_id;
    private String name;
    private String username;
    private String phone;
    private String landline;
    private String role;
    private String organization_value;
    private String photo;
    /**
     * created is text, not a long, so it keeps whatever form it is given.
     */
    private String created;
    private String web_url;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLandline(String landline) {
        this.landline = landline;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setOrganization_value(String organization_value) {
        this.organization_value = organization_value;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }
}
