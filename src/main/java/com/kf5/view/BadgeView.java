/*
 * Builds the badge's look entirely in code and attaches it to another view on request. All sizes
 * are dp values multiplied by density and truncated. setTargetView first detaches the badge from
 * any previous place, then adds it beside the target.
 */
package com.kf5.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Small red count badge drawn over the top-right corner of a target view (unread counts).
 * setTargetView puts the badge into the target's FrameLayout parent, or wraps the target in a
 * new FrameLayout that takes over the target's place, id and layout params.
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        int padding = (int) (4 * density);
        setPadding(padding, 0, padding, 0);
        setMinWidth((int) (16 * density));
        setMinHeight((int) (16 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // The 8dp corner radius is half the 16dp minimum height. A one-digit badge is therefore a
        // circle, and longer text widens it into a pill using the 4dp side padding.
        background.setCornerRadius(8 * density);
        setBackground(background);
        // These FrameLayout params with TOP|END gravity are what pin the badge to the corner.
        // Since they are preset, addView(this) keeps them.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        setLayoutParams(params);
    }

    public void setTargetView(View target) {
        // If the badge already shares the target's parent, nothing is done. That includes a second
        // call after wrapping, since the target's parent is then the badge's own container.
        ViewParent current = getParent();
        if (current instanceof ViewGroup) {
            if (target.getParent() == current) {
                return;
            }
            ((ViewGroup) current).removeView(this);
        }
        // A target with no ViewGroup parent, for example one not yet attached, gets no badge, and
        // the badge stays detached.
        ViewParent parent = target.getParent();
        // Added last, so the badge draws over the target.
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // The slot and params are saved before removal, so the container takes the target's
            // exact place and size rules.
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            group.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            // The container takes over the target's id too, so sibling rules that name the
            // target (RelativeLayout) still place it.
            container.setId(target.getId());
            // Clearing the target's id avoids two views with one id. From then on, findViewById
            // with that id returns the container.
            target.setId(View.NO_ID);
            // The target fills the container, and the badge sits over its top-right corner.
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
            group.addView(container, index, targetParams);
        }
    }
}
