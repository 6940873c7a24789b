/*
 * Handles touches on text that carries IMTextMessageSpan links. A press on a link paints a
 * background colour over the whole link, and a release within 500 ms clears it and fires the
 * link's onClick. A longer hold clears the colour and passes the release to Touch. A cancel clears
 * the colour without a click. The press time is kept in a field between the down and up events.
 * Touches that miss any link clear leftover highlights and are still reported as handled.
 */
package com.kf5.richtext.method;

import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.kf5.richtext.span.IMTextMessageSpan;

public class IMTextMessageMovementMethod extends LinkMovementMethod {
    /**
     * Time of the last press on a link, in milliseconds; set on ACTION_DOWN and read on ACTION_UP
     * to measure how long the finger was down.
     */
    private long start = 0;
    private long end = 0;
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        try {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_DOWN
                    || action == MotionEvent.ACTION_CANCEL) {
                // Converts the touch point to layout coordinates by removing padding and adding
                // scroll, so the offset lookup matches the text even after scrolling; e.g. x=120
                // with left padding 20 and scrollX 0 gives x=100.
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // A zero-length range at off returns every link span that covers the touched
                // character; only the first is used.
                IMTextMessageSpan[] link = buffer.getSpans(off, off, IMTextMessageSpan.class);
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        end = System.currentTimeMillis();
                        Long value = end - start;
                        // A hold longer than 500 ms is not treated as a click; e.g. pressed at
                        // 1000 and released at 1700 gives 700, so the highlight is removed and
                        // Touch handles the release instead.
                        if (value > 500) {
                            BackgroundColorSpan[] colorSpans = buffer.getSpans(0,
                                    buffer.length(), BackgroundColorSpan.class);
                            for (BackgroundColorSpan colorSpan : colorSpans) {
                                buffer.removeSpan(colorSpan);
                            }
                            return Touch.onTouchEvent(widget, buffer, event);
                        }
                        // On a quick release the highlight is cleared before onClick runs, so the
                        // link does not stay coloured after the click action starts.
                        BackgroundColorSpan[] colorSpans = buffer.getSpans(0,
                                buffer.length(), BackgroundColorSpan.class);
                        for (BackgroundColorSpan colorSpan : colorSpans) {
                            buffer.removeSpan(colorSpan);
                        }
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        start = System.currentTimeMillis();
                        int color = Color.parseColor("#038cc2");
                        // The highlight spans the whole link, not just the touched character.
                        int backgroundSpanStart = buffer.getSpanStart(link[0]);
                        int backgroundSpanEnd = buffer.getSpanEnd(link[0]);
                        //文字背景设置
                        buffer.setSpan(new BackgroundColorSpan(color),
                                backgroundSpanStart, backgroundSpanEnd,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    } else {
                        // ACTION_CANCEL, e.g. when a parent takes over the gesture, only clears
                        // the highlight so no click fires.
                        BackgroundColorSpan[] colorSpans = buffer.getSpans(0,
                                buffer.length(), BackgroundColorSpan.class);
                        for (BackgroundColorSpan colorSpan : colorSpans) {
                            buffer.removeSpan(colorSpan);
                        }
                    }
                    return true;
                } else {
                    // The touch landed outside any link, so any highlight left from an earlier
                    // press, such as one that slid off the link, is removed.
                    BackgroundColorSpan[] clickEffectSpans = buffer.getSpans(0,
                            buffer.length(), BackgroundColorSpan.class);
                    for (BackgroundColorSpan clickEffectSpan : clickEffectSpans) {
                        buffer.removeSpan(clickEffectSpan);
                    }
                }
            }
            // Moves and other actions outside the three handled ones are consumed without effect.
            return true;
        } catch (Exception e) {
            // Any exception, such as a null layout before the view is laid out, is logged and the
            // event is still reported as handled.
            e.printStackTrace();
            return true;
        }
    }
}
