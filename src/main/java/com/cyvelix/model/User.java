package com.cyvelix.model;

/**
 * A feedback SDK user.
 */
public class User {

    private String email;
    private String id;
    private Boolean isJWTOverdue;
    private String jwtToken;
    private String name;
    private String photo;
    private String status;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsJWTOverdue() {
        return isJWTOverdue;
    }

    public void setIsJWTOverdue(Boolean isJWTOverdue) {
        this.isJWTOverdue = isJWTOverdue;
    }

    public String getJwtToken() {
        return jwtToken;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
