/*
 * A popup list item carrying public key, name and count strings, with its display content passed
 * to PopupContentItem.
 */
package com.kf5.entity;

import com.kf5.manager.PopupWindowManager;

public class TicketGroup extends PopupWindowManager.PopupContentItem {

    public String key;
    public String name;
    public String count;


    public TicketGroup(String content) {
        super(content);
    }
}
