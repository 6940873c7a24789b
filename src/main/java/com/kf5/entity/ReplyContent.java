/*
 * Keeps a reply being written as one Serializable so it can be passed around and restored.
 * isPublic starts true, so a new draft is public until setPublic(false) is called. files begins as
 * an empty list that getFiles returns directly, letting callers add attachments in place, while
 * setFiles replaces the list.
 */
package com.kf5.entity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A draft reply: text, public flag and files, kept while the user moves between screens.
 */
public class ReplyContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    /** the location text sent as app_address */
    private String position;
    private boolean isPublic = true;
    private List<File> files = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public List<File> getFiles() {
        return files;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }
}
