/*
 * Subclasses AppCompatTextView without adding behaviour, so the emoji grid and layouts can use it;
 * each constructor passes its arguments straight to the parent.
 */
package com.kf5.emojicon;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view for text that may contain emoji; the emoji are drawn by the system font.
 */
public class EmojiconTextView extends AppCompatTextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
