/*
 * Sizes an image view before its picture is loaded. The path overload reads only the picture's
 * dimensions, and the int overload scales them to the given edge limits.
 */
package com.kf5.utils;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes chat image bubbles from the picture's own proportions.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Reads the picture's size from the file header and sizes imageView like
     * {@link #setImageSize(int, int, ImageView, int, int)}; an unreadable file leaves the view as is.
     */
    public static void setImageSize(String path, ImageView imageView, int maxEdge, int minEdge) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, no pixels. On failure outWidth and outHeight are not
        // positive, so the other overload returns early.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        setImageSize(options.outWidth, options.outHeight, imageView, maxEdge, minEdge);
    }

    /**
     * Sets the view's layout size to the picture's proportions with the longer edge equal to
     * maxEdge; the shorter edge is kept at least minEdge (very long pictures are cropped by the
     * view's scale type).
     */
    public static void setImageSize(int width, int height, ImageView imageView, int maxEdge, int minEdge) {
        if (imageView == null || width <= 0 || height <= 0) {
            return;
        }
        // Scales so the longer edge becomes maxEdge, e.g. 800x400 with maxEdge 400 gives 400x200,
        // and 2000x100 gives 400x20, whose height is then raised to minEdge.
        float scale = (float) maxEdge / Math.max(width, height);
        int viewWidth = Math.max(Math.round(width * scale), minEdge);
        int viewHeight = Math.max(Math.round(height * scale), minEdge);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // A view not yet in a layout has no params, so new ones are made.
        if (params == null) {
            params = new ViewGroup.LayoutParams(viewWidth, viewHeight);
        } else {
            params.width = viewWidth;
            params.height = viewHeight;
        }
        imageView.setLayoutParams(params);
    }
}
