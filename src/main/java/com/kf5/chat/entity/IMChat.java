/*
 * Carries one chat session's fields as a plain bean; every field except unReadMessageCount has
 * both a getter and a setter. Time-like fields differ in width: created and assigneed are long
 * while end is int.
 */
package com.kf5.chat.entity;

/**
 * A chat session. status "end"/"close" = finished; type is where it came from (chat, sdk,
 * mobile…); end is in seconds; rating is a digit as text.
 */
public class IMChat {

    private int id;
    private long created;
    /**
     * A long, like created; the shown code gives no unit for either.
     */
    private long assigneed;
    private String rating;
    private String startBy;
    private int agentId;
    private int end;
    private String tag;
    private int companyId;
    private int visitorId;
    private String status;
    private String logoUrl;
    private String type;
    /**
     * 0 when never set, since int fields default to 0.
     */
    private int prevId;
    /** not sent by the server; stays 0 */
    private int unReadMessageCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getAssigneed() {
        return assigneed;
    }

    public void setAssigneed(long assigneed) {
        this.assigneed = assigneed;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getStartBy() {
        return startBy;
    }

    public void setStartBy(String startBy) {
        this.startBy = startBy;
    }

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(int visitorId) {
        this.visitorId = visitorId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPrevId() {
        return prevId;
    }

    public void setPrevId(int prevId) {
        this.prevId = prevId;
    }

    /**
     * There is no setter, so this class gives callers no way to change the value.
     */
    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }
}
