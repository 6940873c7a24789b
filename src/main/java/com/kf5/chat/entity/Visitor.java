/*
 * Holds a chat visitor's profile as plain fields, each set through its own setter. The raw display
 * name has no plain getter. The only logic is choosing a name. getDisplayName() delegates to
 * getDisplayName(true), which prefers remarkName. getDisplayName(false) always returns
 * displayName, so code that stores or edits the visitor keeps the visitor's own name and not the
 * agent's remark.
 */
package com.kf5.chat.entity;

import android.text.TextUtils;

/**
 * A chat visitor. remarkName is the agent's own name for the visitor.
 */
public class Visitor {

    private int id;
    private String appid;
    private int companyId;
    private String displayName;
    private String email;
    private String from;
    private int kf5UserId;
    private String metadata;
    private long created;
    private String notes;
    private String phone;
    private String vid;
    private String remarkName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getKf5UserId() {
        return kf5UserId;
    }

    public void setKf5UserId(int kf5UserId) {
        this.kf5UserId = kf5UserId;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    /**
     * @param shown true: the name to show (the remark name when set, else the display name);
     *              false: the raw display name (for storing and editing)
     */
    public String getDisplayName(boolean shown) {
        // TextUtils.isEmpty is true for both null and "", so a remark cleared to an empty string
        // also falls back; e.g. remarkName "VIP" and displayName "Tom" give "VIP" when shown is
        // true and "Tom" when false, while remarkName "" gives "Tom" either way.
        if (shown && !TextUtils.isEmpty(remarkName)) {
            return remarkName;
        }
        // Can return null when no display name was ever set, even with shown true and no remark.
        return displayName;
    }

    /** The name to show. */
    public String getDisplayName() {
        // Same as getDisplayName(true), so callers that only show the name need no flag.
        return getDisplayName(true);
    }
}
