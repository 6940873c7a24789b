/*
 * Adds dividers between the tabs of a TabLayout using the app's divider drawable, with the given
 * padding trimming both ends of each divider.
 */
package com.kf5.utils;

import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;

import com.norrelin.ui.R;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setTabLayoutDividerHeight(TabLayout tabLayout,int padding) {
        // The cast expects the TabLayout's first child to be a LinearLayout and fails if it is
        // not.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        Drawable drawable = ContextCompat.getDrawable(tabLayout.getContext(), R.drawable.divider);
        linearLayout.setDividerDrawable(drawable);
        linearLayout.setDividerPadding(padding);
    }

}
