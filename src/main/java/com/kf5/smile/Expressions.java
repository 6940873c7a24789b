package com.kf5.smile;

import com.norrelin.ui.R;

/**
 * The reply editor's smileys, in three pages (24, 24 and 3). For page N:
 * expressionImgsN are the pictures shown in the grid, expressionImgNamesN the text a tap puts
 * into the reply (for example "[微笑]"), and expressionNamesN the drawable names that replace
 * that text when it is shown (looked up by name with getIdentifier).
 * expressionImgNames, expressionImgNames1 and expressionImgNames2 would list other spellings
 * of the same smileys; there are none, so they are empty.
 */
public final class Expressions {

    private Expressions() {
    }

    public static final String[] expressionImgNames = {};
    public static final String[] expressionImgNames1 = {};
    public static final String[] expressionImgNames2 = {};

    public static final int[] expressionImgs3 = {
            R.drawable.smiley_0, R.drawable.smiley_1, R.drawable.smiley_2, R.drawable.smiley_3,
            R.drawable.smiley_4, R.drawable.smiley_5, R.drawable.smiley_6, R.drawable.smiley_7,
            R.drawable.smiley_8, R.drawable.smiley_9, R.drawable.smiley_10, R.drawable.smiley_11,
            R.drawable.smiley_12, R.drawable.smiley_13, R.drawable.smiley_14, R.drawable.smiley_15,
            R.drawable.smiley_16, R.drawable.smiley_17, R.drawable.smiley_18, R.drawable.smiley_19,
            R.drawable.smiley_20, R.drawable.smiley_21, R.drawable.smiley_22, R.drawable.smiley_23,
    };

    public static final String[] expressionImgNames3 = {
            "[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]",
            "[害羞]", "[闭嘴]", "[睡]", "[大哭]", "[尴尬]", "[发怒]",
            "[调皮]", "[呲牙]", "[惊讶]", "[难过]", "[酷]", "[冷汗]",
            "[抓狂]", "[吐]", "[偷笑]", "[可爱]", "[白眼]", "[傲慢]",
    };

    public static final String[] expressionNames3 = {
            "smiley_0", "smiley_1", "smiley_2", "smiley_3", "smiley_4", "smiley_5",
            "smiley_6", "smiley_7", "smiley_8", "smiley_9", "smiley_10", "smiley_11",
            "smiley_12", "smiley_13", "smiley_14", "smiley_15", "smiley_16", "smiley_17",
            "smiley_18", "smiley_19", "smiley_20", "smiley_21", "smiley_22", "smiley_23",
    };

    public static final int[] expressionImgs4 = {
            R.drawable.smiley_24, R.drawable.smiley_25, R.drawable.smiley_26, R.drawable.smiley_27,
            R.drawable.smiley_28, R.drawable.smiley_29, R.drawable.smiley_30, R.drawable.smiley_31,
            R.drawable.smiley_32, R.drawable.smiley_33, R.drawable.smiley_34, R.drawable.smiley_35,
            R.drawable.smiley_36, R.drawable.smiley_37, R.drawable.smiley_38, R.drawable.smiley_39,
            R.drawable.smiley_40, R.drawable.smiley_41, R.drawable.smiley_42, R.drawable.smiley_43,
            R.drawable.smiley_44, R.drawable.smiley_45, R.drawable.smiley_46, R.drawable.smiley_47,
    };

    public static final String[] expressionImgNames4 = {
            "[饥饿]", "[困]", "[惊恐]", "[流汗]", "[憨笑]", "[大兵]",
            "[奋斗]", "[咒骂]", "[疑问]", "[嘘]", "[晕]", "[折磨]",
            "[衰]", "[骷髅]", "[敲打]", "[再见]", "[擦汗]", "[抠鼻]",
            "[鼓掌]", "[糗大了]", "[坏笑]", "[左哼哼]", "[右哼哼]", "[哈欠]",
    };

    public static final String[] expressionNames4 = {
            "smiley_24", "smiley_25", "smiley_26", "smiley_27", "smiley_28", "smiley_29",
            "smiley_30", "smiley_31", "smiley_32", "smiley_33", "smiley_34", "smiley_35",
            "smiley_36", "smiley_37", "smiley_38", "smiley_39", "smiley_40", "smiley_41",
            "smiley_42", "smiley_43", "smiley_44", "smiley_45", "smiley_46", "smiley_47",
    };

    public static final int[] expressionImgs5 = {
            R.drawable.smiley_48, R.drawable.smiley_49, R.drawable.smiley_50,
    };

    public static final String[] expressionImgNames5 = {
            "[鄙视]", "[委屈]", "[快哭了]",
    };

    public static final String[] expressionNames5 = {
            "smiley_48", "smiley_49", "smiley_50",
    };
}
