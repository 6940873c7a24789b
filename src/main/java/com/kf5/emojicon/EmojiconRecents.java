package com.kf5.emojicon;

import android.content.Context;

import com.kf5.emojicon.emoji.Emojicon;

/**
 * The interface Emojicon recents.
 */
public interface EmojiconRecents {
  /**
   * Add recent emojicon.
   *
   * @param context  the context
   * @param emojicon the emojicon
   */
  public void addRecentEmoji(Context context, Emojicon emojicon);
}
