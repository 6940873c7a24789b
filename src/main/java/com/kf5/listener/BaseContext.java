/*
 * Holds the Context that every listener subclass uses for toasts, dialogs and starting activities,
 * and offers short toasts that do nothing when the context is null.
 */
package com.kf5.listener;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public abstract class BaseContext {
    protected Context context;

    public BaseContext(Context context) {
        this.context = context;
    }

    /**
     * 显示toast
     *
     * @param text
     */
    protected void showToast(int text) {
        if (context != null) {
            // The int is a string resource id, resolved to text before showing.
            String content = context.getResources().getString(text);
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示toast
     *
     * @param text
     */
    protected void showToast(String text) {
        if (context != null) {
            // Null or empty text shows nothing.
            if (!TextUtils.isEmpty(text)) {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
