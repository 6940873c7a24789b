/*
 * Holds one user's profile as plain text fields plus a list of custom fields, filled one setter at
 * a time by a builder. Values such as created or role stay as text, without conversion. Because
 * the class is Serializable, every field type must be Serializable too, including the UserCustom
 * entries in the list.
 */
package com.kf5.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A user with custom fields, as read by MyKFEntityBuilder.buildUserList (values as text).
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private String user_id;
    private String name;
    private String username;
    private String phone;
    private String landline;
    private String role;
    private String organization;
    private String photo;
    private String created;
    private String weibo_url;
    /**
     * Custom fields in the order the caller supplies them; null until setList is called.
     */
    private List<UserCustom> list;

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

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setWeibo_url(String weibo_url) {
        this.weibo_url = weibo_url;
    }

    public void setList(List<UserCustom> list) {
        this.list = list;
    }
}
