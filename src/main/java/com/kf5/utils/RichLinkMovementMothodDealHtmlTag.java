/*
 * Subclasses LinkMovementMethod without overriding anything, so taps use the platform's link
 * handling; the context argument is not stored.
 */
package com.kf5.utils;

import android.content.Context;
import android.text.method.LinkMovementMethod;

/**
 * Movement method for the HTML content of tickets: a tap on a link span (MyURLSpan, which
 * CustomTextView puts in place of each URLSpan) runs that span's click.
 */
public class RichLinkMovementMothodDealHtmlTag extends LinkMovementMethod {

    public RichLinkMovementMothodDealHtmlTag(Context context) {
    }
}
