/*
 * Value passed to and returned from KF5SDKtoHelper, which keeps one row per ticket id built from
 * these three fields.
 */
package com.cyvelix.model;

/**
 * Local read marker of a feedback ticket: its id, the update time seen and whether it was read.
 */
public class Message {

    private String id;
    private String updateTime;
    /**
     * Stored as 1 or 0 in the read-marker table; false until set.
     */
    private boolean read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
