/*
 * Makes the alpha of the compound drawables follow the enabled flag, both at construction and on
 * every setEnabled call. Drawables set later through setCompoundDrawables keep their alpha until
 * the next setEnabled call, because only these two paths apply it.
 */
package com.kf5.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view for the profile rows that can be picked while editing. Its compound drawables (for
 * example an arrow at the end) show only while the view is enabled; when disabled they turn
 * transparent, so read-only rows show plain text without shifting it.
 */
public class DrawableTextView extends AppCompatTextView {

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Applies the initial state to drawables that came from XML attributes.
        showDrawables(isEnabled());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Super runs first, so the enabled state is already updated when the drawables change.
        super.setEnabled(enabled);
        showDrawables(enabled);
    }

    private void showDrawables(boolean show) {
        // Left/right and start/end drawables are both covered; mutate keeps the alpha change off
        // other views that share the same drawable resource.
        for (Drawable[] drawables : new Drawable[][]{getCompoundDrawables(), getCompoundDrawablesRelative()}) {
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    // An alpha of 255 draws the drawable fully and 0 hides it, while its bounds
                    // still reserve the space.
                    drawable.mutate().setAlpha(show ? 255 : 0);
                }
            }
        }
        // Forces a redraw so the alpha change shows immediately.
        invalidate();
    }
}
