/*
 * Plain data holder for one quick reply, stored with the numeric id and company id it belongs to;
 * only its name and message can be read back through this class.
 */
package com.kf5.chat.entity;

/**
 * A quick reply: name and the message text it inserts.
 */
public class ShortCut {

    private int id;
    private int companyId;
    private String name;
    private String message;

    public void setId(int id) {
        this.id = id;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
