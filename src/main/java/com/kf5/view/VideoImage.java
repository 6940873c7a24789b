/*
 * An image view that can draw a video "play" overlay: an outlined circle, a translucent filled
 * circle and a white triangle, all centred in the view. The overlay is enabled only when the
 * mask_type attribute equals 0. Its paints and sizes are created once at construction and reused
 * by onDraw. Every instance gets the same background and 4dp padding, and touches briefly dim the
 * view.
 */
package com.kf5.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.kf5.utils.Utils;
import com.norrelin.ui.R;

public class VideoImage extends AppCompatImageView {

    private boolean showMaskView;
    private Paint circleStrokePaint;
    private Paint circleSolidPaint;
    private Paint trianglePaint;
    private Path trianglePath;
    int circleSolidRadius;
    int circleStrokeRadius;
    int triangleLength;

    public VideoImage(Context context) {
        this(context, null);
    }

    public VideoImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoImage, 0, 0);
        // When created from code, attrs is null, so the default -1 applies and no overlay is drawn
        // or set up. The paint fields stay null in that case, and onDraw checks showMaskView
        // before using them.
        int maskViewType = a.getInt(R.styleable.VideoImage_mask_type, -1);
        a.recycle();
        if (maskViewType == 0) {
            showMaskView = true;
            initMaskViewAttr(context);
        }
        setBackgroundResource(R.drawable.chat_list_item_bg_right_private);
        // The padding insets the image inside the background drawable on all four sides.
        int padding = Utils.dip2px(context, 4);
        setPadding(padding, padding, padding, padding);
    }

    private void initMaskViewAttr(Context context) {
        circleStrokePaint = new Paint();
        circleStrokePaint.setAntiAlias(true);
        circleStrokePaint.setStyle(Paint.Style.STROKE);
        circleStrokePaint.setStrokeWidth(Utils.dip2px(context, 2));
        circleStrokePaint.setColor(Color.WHITE);
        // The stroke and fill radii are both 24dp, so the translucent fill covers exactly the disc
        // inside the white outline.
        circleStrokeRadius = Utils.dip2px(getContext(), 24);
        // triangleLength is the side of the triangle. onDraw derives its height from it.
        triangleLength = Utils.dip2px(context, 32);
        trianglePath = new Path();
        trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trianglePaint.setStyle(Paint.Style.FILL);
        trianglePaint.setColor(Color.WHITE);
        circleSolidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleSolidPaint.setStyle(Paint.Style.FILL);
        circleSolidPaint.setColor(Color.parseColor("#33e6e6e6"));
        circleSolidRadius = Utils.dip2px(context, 24);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showMaskView) {
            int width = getWidth();
            int height = getHeight();
            canvas.save();
            int centerX = width / 2;
            int centerY = height / 2;
            canvas.drawCircle(centerX, centerY, circleStrokeRadius, circleStrokePaint);
            canvas.drawCircle(centerX, centerY, circleSolidRadius, circleSolidPaint);
            // Height of the equilateral play triangle; its centroid sits at the view center
            int realLength = (int) (triangleLength * Math.sin(Math.toRadians(60d)));
            trianglePath.reset();
            // The flat edge stands at one third of the height left of centre and the tip at two
            // thirds right. For a 32px side, realLength is 27, giving x offsets of -9 and +18 with
            // integer division, and y offsets of ±16.
            trianglePath.moveTo(centerX - realLength / 3, centerY - triangleLength / 2);
            trianglePath.lineTo(centerX + realLength / 3 * 2, centerY);
            trianglePath.lineTo(centerX - realLength / 3, centerY + triangleLength / 2);
            trianglePath.close();
            canvas.drawPath(trianglePath, trianglePaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view dims to 0.8 alpha while pressed or moved and returns to full alpha on release
        // or cancel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.8F);
                break;
            case MotionEvent.ACTION_UP:
                setAlpha(1F);
                break;
            case MotionEvent.ACTION_MOVE:
                setAlpha(0.8F);
                break;
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1F);
                break;
        }
        // Returning the superclass result keeps normal click and long-click handling working.
        return super.onTouchEvent(event);
    }

    /**
     * Declaring the view non-opaque makes the system draw whatever lies behind it, which matters
     * for the translucent overlay and padded background.
     */
    @Override
    public boolean isOpaque() {
        return false;
    }
}
