/*
 * Builds a fresh popup on every long click. It asks the callback for the items, lays their labels
 * in a row on a rounded dark background, measures that row to centre it over the anchor, and shows
 * it. Each label closes the popup and hands its own item back to the callback.
 */
package com.kf5.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Long-click menu for a message: a dark bar of labels shown above the anchor (below it when
 * there is no room above). Set it as the anchor's OnLongClickListener; the labels come from
 * {@link OnClickCallback#getListData()} at each long click, and a tap calls
 * {@link OnClickCallback#onItemClick} with that item.
 */
public class PopList<T extends PopList.PopListItem> implements View.OnLongClickListener {

    public static class PopListItem {
        private final String content;

        public PopListItem(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }

    public interface OnClickCallback<T> {
        void onItemClick(T item);

        List<T> getListData();
    }

    /**
     * Placement always uses this view, not the view passed to onLongClick.
     */
    private final View anchor;
    private final OnClickCallback<T> callback;

    public PopList(View anchor, OnClickCallback<T> callback) {
        this.anchor = anchor;
        this.callback = callback;
    }

    @Override
    public boolean onLongClick(View v) {
        List<T> items = callback.getListData();
        if (items == null || items.isEmpty()) {
            // Returning false leaves the long click unconsumed, so the view's default handling can
            // still run when there is nothing to show.
            return false;
        }
        Context context = anchor.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xE6, 0x33, 0x33, 0x33));
        background.setCornerRadius(6 * density);
        bar.setBackground(background);
        // Focusable, so the popup takes focus and the back key or an outside tap can dismiss it.
        final PopupWindow popupWindow = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int hPadding = (int) (14 * density);
        int vPadding = (int) (10 * density);
        for (final T item : items) {
            TextView label = new TextView(context);
            label.setText(item.getContent());
            label.setTextColor(Color.WHITE);
            label.setTextSize(14);
            label.setGravity(Gravity.CENTER);
            label.setPadding(hPadding, vPadding, hPadding, vPadding);
            label.setOnClickListener(view -> {
                // The popup is dismissed before the callback is told, so it is already gone when
                // the callback runs.
                popupWindow.dismiss();
                callback.onItemClick(item);
            });
            bar.addView(label);
        }
        popupWindow.setOutsideTouchable(true);
        // The transparent window background keeps the bar's own rounded drawable visible while
        // still giving the popup a background for outside-touch dismissal.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Measured without bounds before showing, since placement needs the bar's size and the
        // popup has not been laid out yet.
        bar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centred over the anchor: an anchor at x 100 that is 300 wide, with a 200 wide bar, gives
        // x = 150.
        int x = location[0] + (anchor.getWidth() - bar.getMeasuredWidth()) / 2;
        int y = location[1] - bar.getMeasuredHeight();
        // With no room above the anchor's top, the bar goes just below its bottom edge instead.
        if (y < 0) {
            y = location[1] + anchor.getHeight();
        }
        // The left edge is kept at 0 or more, so a bar wider than an anchor near the window edge
        // does not start off screen.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
        return true;
    }
}
