/*
 * Serializable model of one ticket comment, read from JSON with Gson and passed between screens.
 * Annotated fields take their values from the JSON keys named in SerializedName, and the others
 * from keys equal to the field name. The author is a nested Person and the files are a list of
 * Attachment, so both types must also be Serializable for a Comment to serialize.
 */
package com.kf5.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A ticket comment (reply, private note, voice call or chat record).
 */
public class Comment implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("ticket_id")
    private int ticketId;
    private String content;
    @SerializedName("user_id")
    private int userId;
    private long created;
    private String type;
    /**
     * voice_call_id is a String kept apart from the int callId below.
     */
    private String voice_call_id;
    /** 0 = private note */
    @SerializedName("Public")
    private int isPublic;
    private String comment_id;
    @SerializedName("user")
    private Person commentMaker;
    private String app_address;
    /**
     * callId and chatId are ints, so they stay 0 when their keys are absent.
     */
    @SerializedName("call_id")
    private int callId;
    @SerializedName("chat_id")
    private int chatId;
    /**
     * Starts as an empty list, so a Comment made with new never returns null here until
     * setAttachments replaces the list.
     */
    private List<Attachment> attachments = new ArrayList<>();

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVoice_call_id(String voice_call_id) {
        this.voice_call_id = voice_call_id;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public Person getCommentMaker() {
        return commentMaker;
    }

    public void setCommentMaker(Person commentMaker) {
        this.commentMaker = commentMaker;
    }

    public String getApp_address() {
        return app_address;
    }

    public void setApp_address(String app_address) {
        this.app_address = app_address;
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
