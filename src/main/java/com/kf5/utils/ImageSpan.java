/*
 * Converts text holding emoticon codes into a Spanned with inline drawables. It rewrites each code
 * as an HTML img tag and parses the result with Html.fromHtml, whose image callback resolves each
 * tag's source to a drawable in the app's own package.
 */
package com.kf5.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.Map;

/**
 * Title: ImageSpan
 * <p/>
 * Description: 拼装表情
 */
public class ImageSpan {
    private Map<String, Object> faceMap;
    private Context context;

    public ImageSpan(Map<String, Object> faceMap, Context context) {
        super();
        this.faceMap = faceMap;
        this.context = context;
    }

    /**
     * A bracketed [code] form is replaced when present, otherwise bare occurrences of the code
     * are. HashMap key order is unspecified, so when one code contains another the result can
     * depend on that order. Example: "hi [smile]" with smile mapped to face1 becomes "hi <img
     * src='face1'>".
     */
    public Spanned getImageSpan(CharSequence source) {
        String s = source.toString();
        if (faceMap != null) {
            for (String tempString : faceMap.keySet()) {
                if (s.contains(tempString)) {
                    if (s.contains("[" + tempString + "]")) {
                        s = s.replace("[" + tempString + "]", "<img src='"
                                + faceMap.get(tempString) + "'>");
                    } else {
                        s = s.replace(tempString, "<img src='"
                                + faceMap.get(tempString) + "'>");
                    }
                }
            }
        }
        // Newlines become <br/> because HTML parsing treats them as spaces. The input is parsed as
        // HTML, so any tags in it take effect.
        return Html.fromHtml(s.replace("\n", "<br/>"), imageGetter, null);

    }

    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            String imgId = context.getPackageName() + ":drawable/";

            if (TextUtils.equals("[", "" + source.charAt(0))
                    && TextUtils.equals("]", "" + source.charAt(source.length() - 1))) {
                imgId += source.substring(1,source.length()-1);
            } else {
                imgId += source;
            }
            // Zero means there is no drawable by that name, so null is returned for that image.
            int imgUrl = context.getResources().getIdentifier(imgId, null, null);

            if (imgUrl != 0) {
                drawable = context.getResources().getDrawable(imgUrl);
            }
            if (drawable != null) {
                // Bounds from (8,8) to (width+20, height+20) give a box 12 pixels wider and taller
                // than the drawable.
                drawable.setBounds(8, 8, drawable.getIntrinsicWidth() + 20, drawable.getIntrinsicHeight() + 20);
            }
            return drawable;
        }
    };

}
