/*
 * Renders chat and message text into TextViews and EditTexts as spanned text. A static face map,
 * built once when the class loads, maps emoticon codes to drawable names. Every method that shows
 * faces hands that map to ImageSpan, which turns codes into HTML img tags and parses them.
 * setTextView goes further: it rebuilds the parsed spans, swapping each link for a MyURLSpan and
 * each image for a freshly sized drawable, then linkifies bare web URLs. The clickable-name
 * methods join strings with single spaces and attach a MyClickableSpan to each entry that has an
 * Intent.
 */
package com.kf5.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.EditText;
import android.widget.TextView;

import com.kf5.api.MyClickableSpan;
import com.kf5.smile.Expressions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomTextView {

    /**
     * Keys are emoticon codes and values are drawable names. The map is filled only by the static
     * block and is shared by every ImageSpan built here.
     */
    private static Map<String, Object> faceMap;

    static {
        // The first three loops strip the first and last character of each entry, cutting at the
        // length of the array's first entry, so every entry is taken to be as long as that one.
        // The last three loops store entries unchanged. A key seen twice keeps the value put last.
        faceMap = new HashMap<>();
        for (int i = 0; i < Expressions.expressionImgNames.length; i++) {
            faceMap.put(Expressions.expressionImgNames[i].substring(1, Expressions.expressionImgNames[0].length() - 1), Expressions.expressionNames3[i]);
        }
        for (int i = 0; i < Expressions.expressionImgNames1.length; i++) {
            faceMap.put(Expressions.expressionImgNames1[i].substring(1, Expressions.expressionImgNames1[0].length() - 1), Expressions.expressionNames4[i]);
        }
        for (int i = 0; i < Expressions.expressionImgNames2.length; i++) {
            faceMap.put(Expressions.expressionImgNames2[i].substring(1, Expressions.expressionImgNames2[0].length() - 1), Expressions.expressionNames5[i]);
        }
        for (int i = 0; i < Expressions.expressionImgNames3.length; i++) {
            faceMap.put(Expressions.expressionImgNames3[i], Expressions.expressionNames3[i]);
        }
        for (int i = 0; i < Expressions.expressionImgNames4.length; i++) {
            faceMap.put(Expressions.expressionImgNames4[i], Expressions.expressionNames4[i]);
        }
        for (int i = 0; i < Expressions.expressionImgNames5.length; i++) {
            faceMap.put(Expressions.expressionImgNames5[i], Expressions.expressionNames5[i]);
        }
    }

    /**
     * 通过设置此方式可以让TextView中对应的名字可点击跳转
     */
    public static void setClickableTextView(Context context, TextView textView, List<String> msgList, List<Intent> intentList) {
        // Entry i of msgList pairs with entry i of intentList, so intentList must be at least as
        // long. Null or empty messages add neither text nor separator, and a null Intent leaves
        // its text plain. Example: ["Tom","liked"] with [intent, null] gives "Tom liked " with a
        // span over 0..3.
        if (msgList != null && intentList != null) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            for (int i = 0, size = msgList.size(); i < size; i++) {
                if (!TextUtils.isEmpty(msgList.get(i))) {
                    spanBuilder.append(msgList.get(i));
                    Intent intent = intentList.get(i);
                    if (intent != null) {
                        // The span covers only the text just appended, from end minus its length
                        // up to end, before the trailing space is added.
                        int end = spanBuilder.length();
                        int size1 = msgList.get(i).length();
                        MyClickableSpan clickableSpan = getClickableSpan(context, intent);
                        spanBuilder.setSpan(clickableSpan, end - size1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    spanBuilder.append(" ");
                }
            }
            textView.setText(spanBuilder);
            textView.setFocusable(true);
            // LinkMovementMethod is what routes touches to the clickable spans; without it they do
            // not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 通过设置此方式可以让TextView中对应的名字可点击跳转
     */
    public static void setClickableTextView(Context context, TextView textView, String msg, Intent intent) {
        // msg must be non-null; the whole string becomes one clickable span.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(msg);
        MyClickableSpan clickableSpan = getClickableSpan(context, intent);
        spanBuilder.setSpan(clickableSpan, 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Appends a space after each entry, so ["a","b"] becomes "a b ". It goes through setTextView,
     * so links are handled too, unlike the String overload below, which only converts faces.
     */
    public static void setImgTextView(Context context, TextView textView, List<String> stringList) {
        StringBuilder txBuilder = new StringBuilder();
        for (int j = 0; j < stringList.size(); j++) {
            txBuilder.append(stringList.get(j));
            txBuilder.append(" ");
        }
        setTextView(context, textView, txBuilder.toString());
    }

    public static void setImgTextView(Context context, TextView textView, String text) {
        ImageSpan imageSpan = new ImageSpan(faceMap, context);
        textView.setText(imageSpan.getImageSpan(text));
    }

    /**
     * Works in two passes. ImageSpan first parses faces and HTML into spans; the result is then
     * copied, stripped of all spans and rebuilt so that links use MyURLSpan and images get this
     * method's own bounds.
     */
    public static void setTextView(Context context, TextView textView, String text) {
        ImageSpan imageSpan = new ImageSpan(faceMap, context);
        textView.setText(imageSpan.getImageSpan(text));
        textView.setMovementMethod(new RichLinkMovementMothodDealHtmlTag(context));
        CharSequence text1 = textView.getText();
        if (text1 instanceof Spannable) {
            int end = text1.length();
            Spannable sp = (Spannable) text1;
            // Spans are read from sp, the original parsed text, because style.clearSpans below
            // removes them from the copy. Their positions stay valid since the characters are
            // unchanged.
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text1);
            // 获取当前spanned的ImageSpan，防止丢失
            android.text.style.ImageSpan[] imageSpans = sp.getSpans(0, end, android.text.style.ImageSpan.class);
            // 清除所有Span
            style.clearSpans();

            for (URLSpan url : urls) {
                // The visible text under the link is kept so MyURLSpan can tell labels such as an
                // image or voice marker apart from ordinary links.
                String clickText = sp.subSequence(sp.getSpanStart(url), sp.getSpanEnd(url)).toString();
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), clickText, context);
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            for (android.text.style.ImageSpan imageSpan1 : imageSpans) {

                String source = imageSpan1.getSource();
                // Builds a package:drawable/name identifier. A source wrapped in brackets is used
                // without them, so [name] and name resolve to the same drawable.
                String imgId = context.getPackageName() + ":drawable/";

                if (TextUtils.equals("[", "" + source.charAt(0))
                        && TextUtils.equals("]", "" + source.charAt(source.length() - 1))) {
                    imgId += source.substring(1, source.length() - 1);
                } else {
                    imgId += source;
                }
                // getIdentifier returns 0 when no drawable has that name; such images are dropped
                // from the rebuilt text rather than kept.
                int imgUrl = context.getResources().getIdentifier(imgId, null, null);

                if (imgUrl > 0) {
                    Drawable drawable = context.getResources().getDrawable(imgUrl);
                    if (drawable != null) {
                        // Bounds run from (8,4) to (width+20, height+20). A 24x24 drawable gets
                        // (8,4,44,44), a 36 by 40 box, leaving space before and above the image.
                        drawable.setBounds(8, 4, drawable.getIntrinsicWidth() + 20, drawable.getIntrinsicHeight() + 20);
                        android.text.style.ImageSpan newImageSpan = new android.text.style.ImageSpan(drawable);
                        style.setSpan(newImageSpan, sp.getSpanStart(imageSpan1), sp.getSpanEnd(imageSpan1),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                }
            }
            textView.setText(style);
            // Runs after setText so plain web addresses in the final text also become links.
            Linkify.addLinks(textView, Linkify.WEB_URLS);
        }
    }

    /**
     * EditText variant of the face-only conversion, with no link handling and no movement method.
     */
    public static void setImgTextView(Context context, EditText editText, String text) {
        ImageSpan imageSpan = new ImageSpan(faceMap, context);
        editText.setText(imageSpan.getImageSpan(text));
    }

    public static MyClickableSpan getClickableSpan(Context context, Intent intent) {
        return new MyClickableSpan(context, intent);
    }

    /**
     * With intentList null, every string is appended with a space, empty ones included, and
     * nothing is clickable. isExpress is unboxed, so it must not be null; when true, the joined
     * text is passed through the face converter.
     */
    public static void setCustomText(Context context, Boolean isExpress, TextView textView, List<String> msgList, List<Intent> intentList) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        if (intentList != null) {
            for (int i = 0, count = msgList.size(); i < count; i++) {
                if (!TextUtils.isEmpty(msgList.get(i))) {
                    spanBuilder.append(msgList.get(i));
                    Intent intent = intentList.get(i);
                    if (intent != null) {
                        int end = spanBuilder.length();
                        int size = msgList.get(i).length();
                        MyClickableSpan clickableSpan = getClickableSpan(context, intent);
                        spanBuilder.setSpan(clickableSpan, end - size, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    spanBuilder.append(" ");
                }
            }
        } else {
            for (String s : msgList) {
                spanBuilder.append(s).append(" ");
            }
        }
        if (isExpress) {
            ImageSpan imageSpan = new ImageSpan(faceMap, context);
            textView.setText(imageSpan.getImageSpan(spanBuilder));
        } else {
            textView.setText(spanBuilder);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
