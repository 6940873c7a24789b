/*
 * Draws a filled triangle whose three corners are taken from the current bounds on every draw, so
 * resizing the drawable reshapes the arrow. The path and paint are reused between draws, and alpha
 * and colour-filter changes go to the paint and trigger a redraw.
 */
package com.kf5.view.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A filled triangle that fills the drawable's bounds, used as the arrow of popups and chat
 * bubbles. The direction is where the tip points: {@link #TOP} (12), {@link #LEFT} (14) or
 * {@link #RIGHT} (15).
 */
public class TriangleDrawable extends Drawable {

    public static final int TOP = 12;
    public static final int LEFT = 14;
    public static final int RIGHT = 15;

    /**
     * Any value other than LEFT or RIGHT falls through to the upward triangle in draw.
     */
    private final int direction;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public TriangleDrawable(int direction, int color) {
        this.direction = direction;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The shared path is cleared first so the previous frame's outline is not drawn again.
        path.reset();
        switch (direction) {
            case LEFT:
                path.moveTo(b.left, b.exactCenterY());
                path.lineTo(b.right, b.top);
                path.lineTo(b.right, b.bottom);
                break;
            case RIGHT:
                path.moveTo(b.right, b.exactCenterY());
                path.lineTo(b.left, b.bottom);
                path.lineTo(b.left, b.top);
                break;
            // Covers TOP and any unknown direction: tip at the top centre, base along the bottom
            // edge.
            default:
                path.moveTo(b.exactCenterX(), b.top);
                path.lineTo(b.right, b.bottom);
                path.lineTo(b.left, b.bottom);
                break;
        }
        // Closing joins the last corner back to the tip so the fill covers the whole triangle.
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        // invalidateSelf asks the host view to redraw with the new alpha.
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the areas of the bounds outside the triangle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
