/*
 * Gates every touch on a flag before the normal edit text handling runs.
 */
package com.kf5.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Edit text whose touch handling can be switched off, so a filled field cannot be tapped into
 * while the rest of the form stays editable.
 */
public class MyEditText extends AppCompatEditText {

    /**
     * True by default, so the field behaves normally until it is switched off.
     */
    private boolean dispatchTouchEvent = true;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param dispatch false makes the field ignore every touch
     */
    public void setDispatchTouchEvent(boolean dispatch) {
        this.dispatchTouchEvent = dispatch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the flag is off, super is never called and false is returned. The touch is not
        // consumed, the field takes no focus or cursor, and the event falls through to its parent.
        return dispatchTouchEvent && super.dispatchTouchEvent(event);
    }
}
