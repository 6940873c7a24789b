/*
 * Enumerates nine chat actions, from album and camera to private-chat entry and exit, each
 * delivered through one click callback.
 */
package com.kf5.api;

/**
 * 从聊天界面“+”号中功能回调
 */
public interface ChatByOtherClickListener {

    enum OtherType{
        Album,
        Camera,
        ShortCutReply,
        AgentTransfer,
        Rating,
        VideoChat,
        AgentInvite,
        ChatPrivate,
        ExitChatPrivate
    }
    void onClickIndex(OtherType type);
}
