/*
 * Wraps a given view in a Dialog styled as a full-width sheet docked to the bottom of the window;
 * the dialog is returned without being shown.
 */
package com.kf5.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Bottom sheet dialogs.
 */
public final class MMAlert {

    private MMAlert() {
    }

    /**
     * Builds a dialog that shows {@code contentView} across the bottom of the screen; a touch
     * outside closes it. The caller shows it.
     */
    public static Dialog showAlert(Activity activity, View contentView) {
        Dialog dialog = new Dialog(activity);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A content view without its own background gets a white sheet behind it.
            window.setBackgroundDrawable(new ColorDrawable(contentView.getBackground() == null ? Color.WHITE : Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // The window is widened to match the screen after the content is set, so the sheet
            // spans edge to edge instead of the dialog theme's default width.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return dialog;
    }
}
