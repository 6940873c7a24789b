/*
 * Keeps the launcher icon badge in step with a counter stored in Preferences. Increasing bumps the
 * stored count and applies it, and clearing resets the count and removes the badge.
 */
package com.kf5.utils;

import android.content.Context;

import com.kf5.badger.ShortcutBadgerManager;

/**
 * app卡片badger工具类
 **/

public final class BadgerUtil {
    private BadgerUtil() {

    }

    public static void increaseBadgerNum(Context context) {
        // The count is incremented first and then read back, so the badge shows the stored value.
        Preferences.increaseBadgerNumOneByOne(context);
        int count = Preferences.getBadgerNum(context);
        LogUtils.printf("Badger数量" + count);
        ShortcutBadgerManager.applyCount(context, count);
    }

    public static void clearBadgerNum(Context context) {
        LogUtils.printf("重置BadgerNum");
        Preferences.resetBadgerNum(context);
        ShortcutBadgerManager.removeCount(context);
    }
}
