/*
 * Colours or clears the status bar according to API level. From 5.0 the window paints the bar
 * itself; on 4.4 the bar is made translucent and a coloured view fills the space under it.
 * setColor first darkens the colour with darken, and on 4.4 uses createStatusBarView, which sizes
 * its view with getStatusBarHeight. Below 4.4 neither setColor nor setTranslucent changes
 * anything.
 */
package com.kf5.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Status bar colouring. alpha (0-255) is the strength of a black layer over the colour: 0 shows the
 * colour as is, 255 shows black.
 */
public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * Gives the status bar the colour (darkened by alpha) while the content stays below it. On 4.4
     * the bar is made translucent and a coloured view of its height is laid over it.
     */
    public static void setColor(Activity activity, int color, int alpha) {
        int barColor = darken(color, alpha);
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent status has to be cleared or setStatusBarColor has no effect, and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS makes the window paint the bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(barColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            // The view goes into the decor view at the bar's height, so it sits behind the
            // translucent bar.
            decorView.addView(createStatusBarView(activity, barColor));
            // Keeps the content below the bar now that the bar is translucent.
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            View root = content.getChildCount() > 0 ? content.getChildAt(0) : null;
            if (root instanceof ViewGroup) {
                // fitsSystemWindows pads the root by the bar's height, and clipToPadding stops
                // children from drawing into that padding.
                root.setFitsSystemWindows(true);
                ((ViewGroup) root).setClipToPadding(true);
            }
        }
    }

    /**
     * Lets the content (for example a full-screen picture) draw under the status bar, with a black
     * layer of the given alpha over the bar.
     */
    public static void setTranslucent(Activity activity, int alpha) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN lets the content start at the top of the screen under the bar;
            // LAYOUT_STABLE keeps the insets the same when bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // The bar becomes black at the given alpha, e.g. 0 is fully clear and 255 is opaque
            // black.
            window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * A view as high as the status bar, filled with color; put it at the top of a layout that
     * draws under a transparent bar.
     */
    public static View createStatusBarView(Activity activity, int color) {
        View statusBarView = new View(activity);
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity)));
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * Height of the system status bar in pixels; 0 when the platform does not define one.
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name, since the SDK offers no
        // public constant for it.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private static int darken(int color, int alpha) {
        // Each channel is scaled by what the black layer leaves, and +0.5 rounds to the nearest
        // value, e.g. alpha 51 gives keep 0.8, so red 200 becomes 160. The result is always
        // opaque, so any alpha in color is dropped.
        float keep = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * keep + 0.5);
        int green = (int) (Color.green(color) * keep + 0.5);
        int blue = (int) (Color.blue(color) * keep + 0.5);
        return Color.rgb(red, green, blue);
    }
}
