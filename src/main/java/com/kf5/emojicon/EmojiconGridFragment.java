/*
 * Non-instantiable holder whose only member is the listener interface that receives the chosen
 * Emojicon.
 */
package com.kf5.emojicon;

import com.kf5.emojicon.emoji.Emojicon;

/**
 * Holds the callback of an emoji grid; the panel itself is com.kf5.fragment.EmojiFragment.
 */
public final class EmojiconGridFragment {

    private EmojiconGridFragment() {
    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
