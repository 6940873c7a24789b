/*
 * Builds the loading panel entirely in code and wraps it in a plain Dialog. The dialog and the
 * text view are created once in the constructor and kept for the object's life, so setText can
 * change the message while the dialog is showing. The other methods pass straight through to that
 * one Dialog, and dismiss is guarded so it can be called when nothing is on screen.
 */
package com.kf5.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small loading dialog: a spinner with a line of text on a dark rounded panel. The views are
 * built in code, so no layout resource is needed. Not cancelable unless setCancelAble(true).
 */
public class ProgressDialog {

    private final Dialog dialog;
    private final TextView textView;

    public ProgressDialog(Context context) {
        // Sizes are given in dp and multiplied by the screen density, so at density 2 the padding
        // is 32 px and the spinner 64 px square.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xCC is 204 of 255, so the panel is about 80% opaque dark grey.
        background.setColor(Color.argb(0xCC, 0x22, 0x22, 0x22));
        background.setCornerRadius(8 * density);
        panel.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int size = (int) (32 * density);
        panel.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);
        textView.setText("加载中...");
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (12 * density);
        panel.addView(textView, textParams);

        dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, or the dialog's window
        // rejects it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window's own background is cleared so only the rounded panel shows, not a
            // rectangle behind its corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Every new dialog starts non-cancelable; callers opt in later.
        setCancelAble(false);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Back key and touches outside close the dialog only when cancelable.
     */
    public void setCancelAble(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Dismissing only while showing lets callers call this repeatedly or before show() without
        // effect.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
