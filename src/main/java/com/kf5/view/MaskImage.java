/*
 * Draws an ordinary image view through a rounded-rectangle clip that covers the whole view.
 */
package com.kf5.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view for chat pictures: the picture is clipped to a rounded bubble (8dp corners).
 */
public class MaskImage extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public MaskImage(Context context) {
        this(context, null);
    }

    public MaskImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Corner radius in pixels, 8 dp times the screen density: 16 px at density 2.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip path is rebuilt from the current size on every draw, so size changes need no
        // extra handling; the path and rect are reused rather than allocated per frame.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
