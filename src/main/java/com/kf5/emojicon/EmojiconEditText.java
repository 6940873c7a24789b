/*
 * Subclasses AppCompatEditText without adding behaviour; each constructor passes its arguments
 * straight on, and the two- and three-argument forms are the ones layout inflation calls.
 */
package com.kf5.emojicon;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Input field for text that may contain emoji (see {@link EmojiconsFragment#input}); the emoji
 * are drawn by the system font.
 */
public class EmojiconEditText extends AppCompatEditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
