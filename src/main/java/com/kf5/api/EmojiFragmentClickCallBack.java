/*
 * Receives emoji panel events: an emoji was chosen or backspace was pressed.
 */
package com.kf5.api;

import android.view.View;

import com.kf5.emojicon.emoji.Emojicon;

public interface EmojiFragmentClickCallBack {
    void onEmojiconBackspaceClicked(View v);
    void onEmojiconClicked(Emojicon emojicon);
}
