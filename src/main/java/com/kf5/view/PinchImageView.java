/*
 * Every change to the user matrix or to the picture ends in applyMatrix, which rebuilds the image
 * matrix as the drawable's fit-center mapping followed by the outer matrix. Touches feed a scale
 * detector and a gesture detector, which edit the outer matrix directly or through outerMatrixTo.
 * The release handler then springs back a zoom below the fit or clamps the pan with
 * limitTranslation. Each of the two animators, one for the outer matrix and one for the mask,
 * cancels its own previous run, and touches are swallowed while the matrix animator runs.
 */
package com.kf5.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Image view for full-screen pictures. The picture is fitted to the view (fit center); on top of
 * that an "outer" matrix holds the user's zoom and pan: pinch zooms between 1x and 4x, a
 * double tap toggles 2x at the tapped point, one finger pans a zoomed picture, and a single tap
 * performs a click. A mask rectangle (view coordinates) can clip the drawing; both outer matrix
 * and mask can be animated, for the open/close transitions from a thumbnail.
 */
public class PinchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private static final long DOUBLE_TAP_DURATION = 200;

    /**
     * Applied after the fit and edited in place by gestures and animations.
     */
    private final Matrix outerMatrix = new Matrix();
    /**
     * Scratch matrix handed to setImageMatrix and rebuilt on each applyMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Null draws unclipped; each mask animation frame replaces it with a new rectangle.
     */
    private RectF mask;
    private ValueAnimator matrixAnimator;
    private ValueAnimator maskAnimator;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls super because this class's setScaleType ignores every call, so matrix mode is set
        // only here.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getOuterScale();
                float factor = detector.getScaleFactor();
                // A pinch may go down to 0.5x, which the release handler springs back to the fit.
                // Upward, 3.5x times a factor of 1.5 clamps to 4x and is applied as a post-scale
                // of 4/3.5 around the fingers' focus.
                float target = Math.max(0.5f, Math.min(MAX_SCALE, current * factor));
                outerMatrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Matrix target = new Matrix();
                // Toggle: below about 2x, with the 0.99 margin absorbing float drift, it zooms to
                // 2x around the tap, built from identity so any pan is dropped. Otherwise the
                // empty target returns to the fit.
                if (getOuterScale() < DOUBLE_TAP_SCALE * 0.99f) {
                    target.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                    limitTranslation(target);
                }
                outerMatrixTo(target, DOUBLE_TAP_DURATION);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Pans only when zoomed past the fit and not pinching. The distances are the
                // previous position minus the current one, hence the negation.
                if (!scaleDetector.isInProgress() && getOuterScale() > 1f) {
                    outerMatrix.postTranslate(-distanceX, -distanceY);
                    limitTranslation(outerMatrix);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The fit is computed here; the view always draws through its own matrix.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (matrixAnimator != null && matrixAnimator.isRunning()) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (getOuterScale() < 1f) {
                // Zoomed out below the fit: spring back.
                outerMatrixTo(new Matrix(), DOUBLE_TAP_DURATION);
            } else if (matrixAnimator == null || !matrixAnimator.isRunning()) {
                // A release at or above the fit clamps the pan so the picture covers the view,
                // unless a matrix animation is running.
                limitTranslation(outerMatrix);
                applyMatrix();
            }
        }
        // Always true, so the view keeps receiving the whole gesture, including taps that end in
        // performClick.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mask != null) {
            canvas.save();
            canvas.clipRect(mask);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Animates the clip rectangle to {@code target} (view coordinates); 0 ms sets it at once.
     */
    public void zoomMaskTo(RectF target, long duration) {
        if (target == null) {
            return;
        }
        if (maskAnimator != null) {
            maskAnimator.cancel();
        }
        // Zero duration sets the clip and stops. Without an earlier clip there is nothing to
        // animate from, so the mask is placed at the target first.
        if (duration <= 0 || mask == null) {
            mask = new RectF(target);
            invalidate();
            if (duration <= 0) {
                return;
            }
        }
        // Copies of both rectangles, so later changes by the caller do not move the animation.
        final RectF from = new RectF(mask);
        final RectF to = new RectF(target);
        maskAnimator = ValueAnimator.ofFloat(0f, 1f);
        maskAnimator.setDuration(duration);
        maskAnimator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            // Each edge moves linearly: at f = 0.25, a left edge going from 0 to 100 sits at 25.
            mask = new RectF(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                    from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
            invalidate();
        });
        maskAnimator.start();
    }

    /**
     * Animates the outer (user) matrix to {@code target}; 0 ms sets it at once. The identity
     * matrix shows the picture fitted to the view.
     */
    public void outerMatrixTo(Matrix target, long duration) {
        if (target == null) {
            return;
        }
        if (matrixAnimator != null) {
            matrixAnimator.cancel();
        }
        if (duration <= 0) {
            outerMatrix.set(target);
            applyMatrix();
            return;
        }
        // The nine matrix values are interpolated one by one, so a scale going from 1 to 2 reads
        // 1.5 halfway, and translations blend the same way.
        final float[] from = new float[9];
        final float[] to = new float[9];
        final float[] now = new float[9];
        outerMatrix.getValues(from);
        target.getValues(to);
        matrixAnimator = ValueAnimator.ofFloat(0f, 1f);
        matrixAnimator.setDuration(duration);
        matrixAnimator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            for (int i = 0; i < 9; i++) {
                now[i] = from[i] + (to[i] - from[i]) * f;
            }
            outerMatrix.setValues(now);
            applyMatrix();
        });
        matrixAnimator.start();
    }

    /**
     * Reads only the X scale; the gesture zooms in this class always scale both axes alike.
     */
    private float getOuterScale() {
        float[] values = new float[9];
        outerMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps a zoomed picture covering the view: no gap may open at an edge that the picture
     * overlaps, and a picture smaller than the view stays centred on that axis.
     */
    private void limitTranslation(Matrix outer) {
        RectF fitted = getFittedRect();
        if (fitted == null) {
            return;
        }
        // The fitted rectangle mapped through the outer matrix is where the picture now sits on
        // screen.
        outer.mapRect(fitted);
        float dx = 0;
        float dy = 0;
        // Per axis, a narrower picture is centred: 600 wide at left 100 in a 1000 view moves by
        // 200 - 100 = 100. A wider one at left 100 moves by -100, and one whose right edge stops
        // at 900 moves by +100.
        if (fitted.width() <= getWidth()) {
            dx = (getWidth() - fitted.width()) / 2 - fitted.left;
        } else if (fitted.left > 0) {
            dx = -fitted.left;
        } else if (fitted.right < getWidth()) {
            dx = getWidth() - fitted.right;
        }
        if (fitted.height() <= getHeight()) {
            dy = (getHeight() - fitted.height()) / 2 - fitted.top;
        } else if (fitted.top > 0) {
            dy = -fitted.top;
        } else if (fitted.bottom < getHeight()) {
            dy = getHeight() - fitted.bottom;
        }
        // Post-translating adds the shift in view coordinates after the existing zoom.
        outer.postTranslate(dx, dy);
    }

    /**
     * The picture's rectangle when fitted to the view, or null without a picture or size.
     */
    private RectF getFittedRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF();
        // The fit is taken against the view's own bounds from 0,0, so padding is not taken into
        // account.
        MathUtils.calculateScaledRectInContainer(new RectF(0, 0, getWidth(), getHeight()),
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), ScaleType.FIT_CENTER, rect);
        return rect;
    }

    private void applyMatrix() {
        if (outerMatrix == null) {
            // Called from the ImageView constructor, before this class's fields exist.
            return;
        }
        // A null fit also covers a missing drawable, so the drawable is non-null wherever it is
        // used below.
        RectF fitted = getFittedRect();
        Drawable drawable = getDrawable();
        if (fitted == null) {
            return;
        }
        // Maps the drawable's intrinsic bounds onto the fitted rectangle; both share one aspect
        // ratio, so FILL scales evenly. The outer matrix is post-concatenated, so zoom and pan act
        // in view coordinates on top of the fit.
        drawMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                fitted, Matrix.ScaleToFit.FILL);
        drawMatrix.postConcat(outerMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Static helpers for rectangle and matrix math; they write only into the result objects passed
     * in.
     */
    public static class MathUtils {

        /**
         * Where a picture of {@code srcWidth} x {@code srcHeight} lands inside {@code container}
         * for the given scale type; FIT_CENTER fits and centres it, other types fill the
         * container. The result is written to {@code result}.
         */
        public static void calculateScaledRectInContainer(RectF container, float srcWidth, float srcHeight,
                                                          ScaleType scaleType, RectF result) {
            if (scaleType != ScaleType.FIT_CENTER || srcWidth <= 0 || srcHeight <= 0) {
                result.set(container);
                return;
            }
            // A 500x500 picture in a 1000x2000 container scales by min(2, 4) = 2 to 1000x1000 and
            // sits 500 from the top.
            float scale = Math.min(container.width() / srcWidth, container.height() / srcHeight);
            float width = srcWidth * scale;
            float height = srcHeight * scale;
            float left = container.left + (container.width() - width) / 2;
            float top = container.top + (container.height() - height) / 2;
            result.set(left, top, left + width, top + height);
        }

        /**
         * The matrix that maps rectangle {@code from} onto rectangle {@code to}, written to
         * {@code result}.
         */
        public static void calculateRectTranslateMatrix(RectF from, RectF to, Matrix result) {
            result.setRectToRect(from, to, Matrix.ScaleToFit.FILL);
        }
    }
}
