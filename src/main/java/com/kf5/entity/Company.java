/*
 * Serializable record of a company account (id, admin name and email, domain, phone and key), all
 * written through setters; the class offers no getters.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * The helpdesk company account.
 */
public class Company implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String adminEmail;
    private String adminName;
    private String domain;
    private String phone;
    private String secretKey;

    public void setId(int id) {
        this.id = id;
    }

    public void setAdminEmail(String adminEmail) {
        this.adminEmail = adminEmail;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
