/*
 * Carries per-account switches and limits read from a JSON response, with Gson mapping each JSON
 * key onto a field through @SerializedName. Nothing here computes anything; keys missing from the
 * JSON leave ints at 0, booleans false and Strings null. In this document, ChatByOthersFragment
 * reads videoEnable to decide on the video chat entry and multiAgentsChatEnabled to decide on the
 * invite and private chat entries.
 */
package com.kf5.entity;

import com.google.gson.annotations.SerializedName;

public class UserControl {
    /**
     * Filled from the JSON key app, not from a key named after the field; showRating likewise
     * comes from chat_rating, so renaming a key means changing the annotation, not the field.
     */
    @SerializedName("app")
    private String socketStatus;

    @SerializedName("file_size_limit")
    private int fileSizeLimit;

    @SerializedName("user_manager")
    private int userManager;

    @SerializedName("ticket_edit")
    private int ticketEdit;

    @SerializedName("ticket_tag")
    private int ticketTag;

    @SerializedName("ticket_comment")
    private int ticketComment;
    @SerializedName("chat_url")
    private String chat_url;
    @SerializedName("chat_token")
    private String chat_token;
    @SerializedName("chat_rating")
    private boolean showRating;// IM是否显示评分

    /**
     * 视频客服开关
     */
    @SerializedName("video_enable")
    private int videoEnable;

    /**
     * When false, ChatByOthersFragment hides both its invite-agent and private-chat entries.
     */
    @SerializedName("multi_agents_chat")
    private boolean multiAgentsChatEnabled;
    /**
     * Unlike the snake_case keys above, this key is camelCase, and Gson fills the field only when
     * the JSON key matches this spelling exactly.
     */
    @SerializedName("ticketTemplate")
    private boolean ticketTemplateEnable;
    public boolean isTicketTemplateEnable() {
        return ticketTemplateEnable;
    }

    public void setTicketTemplateEnable(boolean ticketTemplateEnable) {
        this.ticketTemplateEnable = ticketTemplateEnable;
    }

    public boolean isMultiAgentsChatEnabled() {
        return multiAgentsChatEnabled;
    }

    public void setMultiAgentsChatEnabled(boolean multiAgentsChatEnabled) {
        this.multiAgentsChatEnabled = multiAgentsChatEnabled;
    }

    /**
     * An int flag rather than a boolean; ChatByOthersFragment treats only the value 1 as enabled,
     * so 0 or any other number hides the video entry.
     */
    public int getVideoEnable() {
        return videoEnable;
    }

    public void setVideoEnable(int videoEnable) {
        this.videoEnable = videoEnable;
    }

    public boolean isShowRating() {
        return showRating;
    }

    public void setShowRating(boolean showRating) {
        this.showRating = showRating;
    }

    public String getChat_url() {
        return chat_url;
    }

    public void setChat_url(String chat_url) {
        this.chat_url = chat_url;
    }

    public String getSocketStatus() {
        return socketStatus;
    }

    public void setSocketStatus(String socketStatus) {
        this.socketStatus = socketStatus;
    }

    public String getChat_token() {
        return chat_token;
    }

    public void setChat_token(String chat_token) {
        this.chat_token = chat_token;
    }

    public int getFileSizeLimit() {
        return fileSizeLimit;
    }

    public void setFileSizeLimit(int fileSizeLimit) {
        this.fileSizeLimit = fileSizeLimit;
    }

    public int getUserManager() {
        return userManager;
    }

    public void setUserManager(int userManager) {
        this.userManager = userManager;
    }

    public int getTicketEdit() {
        return ticketEdit;
    }

    public void setTicketEdit(int ticketEdit) {
        this.ticketEdit = ticketEdit;
    }

    public int getTicketTag() {
        return ticketTag;
    }

    public void setTicketTag(int ticketTag) {
        this.ticketTag = ticketTag;
    }

    public int getTicketComment() {
        return ticketComment;
    }

    public void setTicketComment(int ticketComment) {
        this.ticketComment = ticketComment;
    }
}
