package com.kf5.chat.entity;

/**
 * A row of the chat list: the visitor, the last message and the chat, or a section title.
 */
public class ChatActive {

    private Visitor visitor;
    private IMMessage message;
    private IMChat imChat;
    private boolean title;
    private String titleText;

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
        return title;
    }

    public void setIsTitle(boolean title) {
        this.title = title;
    }

    public String getTitle() {
        return titleText;
    }

    public void setTitle(String titleText) {
        this.titleText = titleText;
    }
}
