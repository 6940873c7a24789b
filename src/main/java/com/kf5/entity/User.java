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
    private List<UserCustom> list;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getWeibo_url() {
        return weibo_url;
    }

    public void setWeibo_url(String weibo_url) {
        this.weibo_url = weibo_url;
    }

    public List<UserCustom> getList() {
        return list;
    }

    public void setList(List<UserCustom> list) {
        this.list = list;
    }
}
