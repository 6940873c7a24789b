/*
 * Uses a 250 ms animation with no visual effect of its own as a timer for swapping two views. Its
 * listener starts a real slide on the outgoing view when the timer starts. When the timer ends,
 * the listener hides that view and shows the other one. Both animations share DURATION, so the
 * view reaches the bottom just as the swap happens.
 */
package com.kf5.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Swaps two panels: when this animation starts (it is set on the button that asks for the
 * swap), {@code hide} slides out to the bottom; when it ends, {@code hide} is gone and
 * {@code show} is visible.
 */
public class OutToBottomAnimation extends Animation {

    private static final long DURATION = 250;

    public OutToBottomAnimation(Context context, final View hide, final View show) {
        setDuration(DURATION);
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Moves from the view's own position down by one full view height (toY 1 relative
                // to self), so the view ends exactly its own height below where it stood.
                TranslateAnimation slide = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                slide.setDuration(DURATION);
                hide.startAnimation(slide);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaches the slide so it no longer drives the view before the view is set GONE.
                hide.clearAnimation();
                hide.setVisibility(View.GONE);
                show.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
