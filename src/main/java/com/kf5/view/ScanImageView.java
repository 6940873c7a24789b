/*
 * Image view that always scales its picture with FIT_CENTER, whichever constructor builds it.
 */
package com.kf5.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Shows the frame in which the scanner found a code (set with setImageBitmap). It is a plain
 * image view that keeps the picture's aspect ratio inside the view.
 */
public class ScanImageView extends AppCompatImageView {

    public ScanImageView(Context context) {
        this(context, null);
    }

    public ScanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor delegates here, so both code and layout inflation get the
        // same scale type.
        setScaleType(ScaleType.FIT_CENTER);
    }
}
