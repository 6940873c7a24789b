/*
 * Builds the whole sheet in code. builder() creates the root column, the rounded item container,
 * the cancel button and the Dialog. addSheetItem appends rows, with dividers, to that container,
 * and show displays the dialog. dialog and itemContainer stay null until builder() runs, so every
 * other public method depends on that call coming first. Sizes are given in dp and converted with
 * the screen density cached at construction.
 */
package com.kf5.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom action sheet: a rounded block of items and a separate cancel button. Use
 * {@code new ActionSheetDialog(ctx).builder()}, add items, then {@link #show()}. Item listeners
 * get the item's 1-based position ({@code which}); tapping an item closes the sheet.
 */
public class ActionSheetDialog {

    /**
     * The hex string is parsed with Color.parseColor each time an item is created.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    /**
     * Read once in the constructor and used by dp() for every size.
     */
    private final float density;
    private Dialog dialog;
    private LinearLayout itemContainer;

    public ActionSheetDialog(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Builds the dialog; call it before the other methods.
     */
    public ActionSheetDialog builder() {
        // The root padding keeps both white blocks 8dp away from the screen edges and from each
        // other.
        int margin = dp(8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);

        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        itemContainer.setBackground(roundedWhite());
        root.addView(itemContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cancel button sits outside itemContainer, so it never counts toward item numbers.
        // Its click only dismisses the dialog.
        TextView cancel = createItem("取消", Color.parseColor(SheetItemColor.Blue.color));
        cancel.setBackground(roundedWhite());
        cancel.setOnClickListener(v -> dialog.dismiss());
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        cancelParams.topMargin = margin;
        root.addView(cancel, cancelParams);

        dialog = new Dialog(context);
        // A window feature has to be requested before setContentView, so this order is required.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background leaves only the rounded white blocks visible. The
            // width is forced to MATCH_PARENT because a dialog window otherwise wraps its content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCancelOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // A divider goes before every item except the first, and it is 1 pixel high, not 1dp.
        // Example: before the third item the container holds item, divider, item; adding the
        // divider makes four children, so which = 4 / 2 + 1 = 3. The first item sees no children
        // and gets 0 / 2 + 1 = 1.
        if (itemContainer.getChildCount() > 0) {
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#E0E0E0"));
            itemContainer.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Items and dividers alternate, so the item count so far plus one is this item's number.
        final int which = itemContainer.getChildCount() / 2 + 1;
        // A null color falls back to Blue.
        TextView item = createItem(text, Color.parseColor((color == null ? SheetItemColor.Blue : color).color));
        item.setOnClickListener(v -> {
            // The sheet is dismissed before the listener runs, so it is already closed when the
            // listener acts.
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(which);
            }
        });
        itemContainer.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        return this;
    }

    public void show() {
        dialog.show();
    }

    private TextView createItem(String text, int color) {
        TextView item = new TextView(context);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(17);
        item.setTextColor(color);
        item.setText(text);
        return item;
    }

    private GradientDrawable roundedWhite() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(dp(10));
        return drawable;
    }

    private int dp(int value) {
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 8dp at density 1.33
        // is 10.64, plus 0.5 gives 11.14, which becomes 11.
        return (int) (value * density + 0.5f);
    }
}
