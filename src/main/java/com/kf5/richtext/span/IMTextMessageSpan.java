/*
 * A clickable span that draws in the paint's link colour without an underline. On tap it opens its
 * URL with an ACTION_VIEW intent, and shows a short toast instead when Utils.isIntentAvailable
 * finds no handler.
 */
package com.kf5.richtext.span;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.kf5.utils.Utils;

public class IMTextMessageSpan extends ClickableSpan {
    private String url;

    public IMTextMessageSpan(String url) {
        this.url = url;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(paint.linkColor);
        paint.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        try {
            // Parse or launch failures are caught and logged rather than thrown out of the tap.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            Context context = widget.getContext();
            if (Utils.isIntentAvailable(context, intent) ){
                context.startActivity(intent);
            }else {
                Toast.makeText(context,"未找到可用应用",Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
