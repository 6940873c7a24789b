/*
 * Holds a user's id, name, email, photo, status and JWT token, together with a flag that marks
 * whether that token is overdue.
 */
package com.cyvelix.model;

/**
 * A feedback SDK user.
 */
public class User {

    private String email;
    private String id;
    /**
     * A boxed Boolean, so it is null until set, which is not the same as false.
     */
    private Boolean isJWTOverdue;
    private String jwtToken;
    private String name;
    private String photo;
    private String status;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsJWTOverdue(Boolean isJWTOverdue) {
        this.isJWTOverdue = isJWTOverdue;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
