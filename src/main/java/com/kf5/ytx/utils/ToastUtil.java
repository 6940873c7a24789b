/*
 * Posts toasts to the main looper so callers on any thread can use them; the toast uses the
 * application context, so no activity has to be alive.
 */
package com.kf5.ytx.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.kf5.app.UserApplication;

/**
 * Short toasts from the VoIP code, which may run off the main thread.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void showMessage(final String message) {
        // The message is captured by the posted runnable and shown after work already queued on
        // the main thread.
        MAIN.post(() -> Toast.makeText(UserApplication.getInstance(), message, Toast.LENGTH_SHORT).show());
    }

    public static void showMessage(final int resId) {
        MAIN.post(() -> Toast.makeText(UserApplication.getInstance(), resId, Toast.LENGTH_SHORT).show());
    }
}
