/*
 * Renders HTML into a TextView and adds an IMTextMessageSpan with the same URL over each URL span.
 * This covers links from HTML anchors and bare web addresses found by Linkify.
 */
package com.kf5.richtext;

import android.text.Html;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.kf5.richtext.method.IMTextMessageMovementMethod;
import com.kf5.richtext.span.IMTextMessageSpan;

public class RichTextUtils {
    public static void dealHtmlTag(TextView textView, String html) {
        textView.setText(Html.fromHtml(html));
        dealHtmlLink(textView);
        // Linkify adds URLSpans for plain web addresses, which the second dealHtmlLink pass then
        // covers.
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        textView.setMovementMethod(new IMTextMessageMovementMethod());
        dealHtmlLink(textView);
    }

    private static void dealHtmlLink(TextView textView) {
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            // Clearing and appending the same Spannable re-sets the text after the new spans are
            // added; text that is not Spannable is left as is.
            textView.setText("");
            Spannable sp = (Spannable) text;
            int end = sp.length();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            for (URLSpan span : urls) {
                int start = sp.getSpanStart(span);
                end = sp.getSpanEnd(span);
                sp.setSpan(new IMTextMessageSpan(span.getURL()), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.append(sp);
        }
    }
}
