/*
 * Single callback telling an implementer that a disconnect has happened.
 */
package com.kf5.api;

public interface HistoryChatListActivityCallBack {

    void onDisconnect();
}
