/*
 * Draws one tappable span of text in a fixed dark blue-grey without underline. On tap it starts
 * the Intent given at construction through the given Context.
 */
package com.kf5.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Link in a text (for example a person's name) that starts the given Intent when tapped.
 */
public class MyClickableSpan extends ClickableSpan {

    private final Context context;
    private final Intent intent;

    public MyClickableSpan(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The colour is fully opaque (alpha 255). Not calling super drops the default link colour
        // and underline.
        ds.setColor(Color.argb(255, 54, 92, 124));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // The Intent is started exactly as given; no flags are added here.
        context.startActivity(intent);
    }
}
