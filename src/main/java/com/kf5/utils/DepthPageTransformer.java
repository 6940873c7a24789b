/*
 * ViewPager calls transformPage for every attached page on each scroll step, passing the page's
 * offset: 0 is centred, -1 is one width to the left, and 1 is one width to the right.
 */
package com.kf5.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition for the guide pager: the page moving left slides out normally, the page
 * underneath fades in and grows from 75% while staying in place.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // Off screen on either side.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // The current page, or the one leaving to the left: default slide.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // The next page: cancel the slide so it stays behind, fade and scale it in.
            page.setAlpha(1 - position);
            // The pager itself shifts the page right by width * position, and this cancels that
            // shift so the next page stays under the current one; e.g. position 0.5 on a 1080-wide
            // page gives -540.
            page.setTranslationX(page.getWidth() * -position);
            // Grows linearly from 0.75 at position 1 to 1 at position 0; e.g. position 0.5 gives
            // 0.75 + 0.25 * 0.5 = 0.875.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
