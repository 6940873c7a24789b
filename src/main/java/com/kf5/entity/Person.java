/*
 * Represents one user as shared by replies and local code. Most fields match their snake_case JSON
 * keys by name, while userName, organizationvalue, weiboUrl and remarkName are renamed through
 * @SerializedName. Every field has a getter and setter, and getWeiboUrl is the only one that
 * changes what it returns, turning null into an empty string.
 */
package com.kf5.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user (agent, admin or end user). Built by Gson from the login/settings/user-list replies and by
 * MyKFEntityBuilder.buildUser; the JSON keys are snake_case.
 */
public class Person implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Numeric user id; a primitive int, so it reads 0 when a reply has none.
     */
    private int user_id;
    private String name;
    /** email / login name */
    @SerializedName("username")
    private String userName;
    private String photo;
    private String phone;
    private String landline;
    /** "admin", "agent", "end_user", "system"… */
    private String role;
    /**
     * Organization name text read from "organization_value"; organization_id below holds the
     * matching id as a string.
     */
    @SerializedName("organization_value")
    private String organizationvalue;
    private String organization_id;
    /**
     * Creation time as a long; 0 when absent.
     */
    private long created;
    /** never null through the getter */
    @SerializedName("weibo_url")
    private String weiboUrl;
    /**
     * Read from "remark_name" and kept apart from name, which setting it leaves unchanged.
     */
    @SerializedName("remark_name")
    private String remarkName;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLandline() {
        return landline;
    }

    public void setLandline(String landline) {
        this.landline = landline;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getOrganizationvalue() {
        return organizationvalue;
    }

    public void setOrganizationvalue(String organizationvalue) {
        this.organizationvalue = organizationvalue;
    }

    public String getOrganization_id() {
        return organization_id;
    }

    public void setOrganization_id(String organization_id) {
        this.organization_id = organization_id;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setWeiboUrl(String weiboUrl) {
        this.weiboUrl = weiboUrl;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    /** The weibo address, "" when not given. */
    public String getWeiboUrl() {
        // Example: for a user whose reply lacks weibo_url, this returns "", so callers can test
        // isEmpty() with no null check; the field itself still holds null.
        return weiboUrl == null ? "" : weiboUrl;
    }
}
