/*
 * Holds an agent who can be invited into a chat. Every server field has a setter, but only id, the
 * three statuses, photo and name have getters. Two UI flags are added on top. Both flags start
 * false and change only through their setters.
 */
package com.kf5.chat.entity;

/**
 * An agent that can be invited into a chat, with its status per client (app, web, ewx).
 * selectedNow / selectedRemote are UI state: ticked on this screen / already in the chat.
 */
public class InviteAgent {

    private int id;
    /**
     * Three separate status strings, one per client, unlike Agent's single status field.
     */
    private String appStatus;
    private String webStatus;
    private String ewxStatus;
    /**
     * An int here, while Agent keeps enabled as a boolean.
     */
    private int enabled;
    private int company_id;
    private String phone;
    private int max_serve;
    private String photo;
    private String landline;
    private String display_name;
    /**
     * An int here, while Agent keeps created as a long.
     */
    private int created;
    private String email;
    private String name;
    private String role;
    private String qq;
    private int freeze_max;
    /**
     * Nothing in this class keeps the two flags exclusive, so an agent can be both ticked on the
     * screen and already in the chat.
     */
    private boolean selectedNow;
    private boolean selectedRemote;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public String getWebStatus() {
        return webStatus;
    }

    public void setWebStatus(String webStatus) {
        this.webStatus = webStatus;
    }

    public String getEwxStatus() {
        return ewxStatus;
    }

    public void setEwxStatus(String ewxStatus) {
        this.ewxStatus = ewxStatus;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMax_serve(int max_serve) {
        this.max_serve = max_serve;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setLandline(String landline) {
        this.landline = landline;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setCreated(int created) {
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

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setFreeze_max(int freeze_max) {
        this.freeze_max = freeze_max;
    }

    public boolean isSelectedNow() {
        return selectedNow;
    }

    public void setSelectedNow(boolean selectedNow) {
        this.selectedNow = selectedNow;
    }

    public boolean isSelectedRemote() {
        return selectedRemote;
    }

    public void setSelectedRemote(boolean selectedRemote) {
        this.selectedRemote = selectedRemote;
    }
}
