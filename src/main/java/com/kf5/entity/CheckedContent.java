/*
 * Serializable text-plus-flag pair for one check list entry; checked starts false and changes only
 * through setChecked.
 */
package com.kf5.entity;

import java.io.Serializable;

/**
 * A choice of a check list: its text and whether it is checked.
 */
public class CheckedContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private boolean checked;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
