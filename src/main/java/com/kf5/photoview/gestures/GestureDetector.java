/*
 * Gesture detector contract: takes MotionEvents, reports scaling or dragging state, notifies one
 * listener.
 */
package com.kf5.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();
    boolean isDragging();

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

}
