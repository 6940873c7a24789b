/*
 * Shows short messages through one shared Toast built from the application instance instead of the
 * passed context. A new message replaces the text of the existing Toast, and a repeated message is
 * shown again only when the two recorded timestamps differ.
 */
package com.kf5.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.kf5.app.UserApplication;

public class ToastUtil {
    protected static Toast toast;
    private static long oneTime;
    private static long twoTime;
    private static String oldMsg;

    public static void showToast(Context context,String msg) {
        // The first call creates the shared Toast, and later calls reuse it.
        if(toast == null) {
            toast = Toast.makeText(UserApplication.getInstance(), msg,Toast.LENGTH_SHORT);
            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            if(TextUtils.equals(msg, oldMsg)) {
                if(twoTime - oneTime > 0) {
                    toast.show();
                }
            } else {
                oldMsg = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        oneTime = twoTime;
    }
}
