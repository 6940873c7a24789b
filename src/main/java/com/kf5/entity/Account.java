/*
 * Serializable pair of strings for a remembered login, with plain getters and setters.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * The remembered login: help-desk address and email.
 */
public class Account implements Serializable {

    /**
     * A fixed id lets stored or passed copies still deserialize after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String email;
    private String address;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
