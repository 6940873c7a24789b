package com.kf5.ytx.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.kf5.app.UserApplication;

/**
 * Short toasts for the VoIP code, shown with the application context on the main thread, so they
 * work from SDK callbacks on any thread.
 */
public class ToastUtil {

    public static void showMessage(String msg) {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(UserApplication.getInstance(), msg, Toast.LENGTH_SHORT).show());
    }

    public static void showMessage(int resId) {
        showMessage(UserApplication.getInstance().getString(resId));
    }
}
