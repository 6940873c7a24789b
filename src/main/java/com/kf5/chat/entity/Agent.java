/*
 * Holds one agent record as plain fields. Every field has a setter, but only id, display name,
 * status, name, photo and max_serve have getters, so the other fields can be filled yet not read
 * back through this class.
 */
package com.kf5.chat.entity;

/**
 * A chat agent (status "online", "busy", "offline").
 */
public class Agent {

    private int id;
    private boolean enabled;
    private String displayName;
    private int companyId;
    private String status;
    /**
     * A long here, while InviteAgent keeps created as an int.
     */
    private long created;
    private String email;
    private String name;
    private String role;
    private String photo;
    private String password;
    private int freeze_max;
    /**
     * Of the two limits, only max_serve can be read back; freeze_max has a setter only.
     */
    private int max_serve;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFreeze_max(int freeze_max) {
        this.freeze_max = freeze_max;
    }

    public int getMax_serve() {
        return max_serve;
    }

    public void setMax_serve(int max_serve) {
        this.max_serve = max_serve;
    }
}
