/*
 * Adds no behaviour to RelativeLayout: each constructor only passes its arguments through, so the
 * class can be named from layout XML.
 */
package com.kf5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the last guide page. Its children are laid out as in a RelativeLayout; the layout
 * gives the sizes, so no percent attributes are read.
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three-argument form also passes a default style attribute through.
     */
    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
