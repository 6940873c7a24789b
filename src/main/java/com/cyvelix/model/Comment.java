/*
 * Data holder for one comment: its text, author name, creation time as text, attachments, send
 * state and the ticket it belongs to. The attachment list is stored by reference, so later changes
 * the caller makes to that list show here too.
 */
package com.cyvelix.model;

import java.util.List;

/**
 * A comment of a feedback ticket.
 */
public class Comment {

    private String content;
    private String author_name;
    private String created_at;
    /**
     * Null until set; code that walks the attachments has to allow for that.
     */
    private List<Attachment> list;
    /**
     * One of SUCCESS, SENDING or FAILED; null until set.
     */
    private MessageStatu messageStatu;
    private Requester requester;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public List<Attachment> getList() {
        return list;
    }

    public void setList(List<Attachment> list) {
        this.list = list;
    }

    public MessageStatu getMessageStatu() {
        return messageStatu;
    }

    public void setMessageStatu(MessageStatu messageStatu) {
        this.messageStatu = messageStatu;
    }

    public void setRequester(Requester requester) {
        this.requester = requester;
    }
}
