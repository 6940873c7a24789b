/*
 * Serves one row of a list: either a chat, combining visitor, latest message and chat session, or
 * a plain section heading marked by isTitle. For a heading only title matters, and the other three
 * fields can stay null.
 */
package com.kf5.chat.entity;

/**
 * A row of the chat list: the visitor, the last message and the chat, or a section title.
 */
public class ChatActive {

    /**
     * All three stay null until their setters are called; a title row never needs them.
     */
    private Visitor visitor;
    private IMMessage message;
    private IMChat imChat;
    /** a section title row instead of a chat */
    private boolean isTitle;
    /** text of a title row */
    private String title;

    public Visitor getVisitor() {
        return visitor;
    }

    public void setVisitor(Visitor visitor) {
        this.visitor = visitor;
    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }

    public IMChat getImChat() {
        return imChat;
    }

    public void setImChat(IMChat imChat) {
        this.imChat = imChat;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
