/*
 * Overrides only measuring: the parent's height limit is discarded and GridView measures as if the
 * room were effectively unlimited.
 */
package com.kf5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid that measures itself tall enough for all its rows, so it never scrolls and can sit inside
 * a list item or a scroll view.
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a measure spec can carry, with AT_MOST, lets the grid take every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec passes through unchanged, so the column count and widths still follow the
        // parent; only the height grows with the number of rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
