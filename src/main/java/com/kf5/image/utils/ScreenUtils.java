/*
 * Static helper that reads the default display's size through the window manager.
 */
package com.kf5.image.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Screen measurements.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Width (x) and height (y) of the display in pixels.
     */
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getSize fills the Point in place, and its values follow the current rotation, so width
        // and height swap when the device turns.
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }
}
