/*
 * Picks a badge writer from the package of the default home activity. The choice is the first
 * entry in BADGERS whose supported-launcher list contains that package, otherwise the generic
 * broadcast badger. applyCount first resolves the app's launcher component and does nothing if
 * there is none. ShortcutBadgerException failures are only logged, never rethrown.
 */
package com.kf5.badger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.kf5.badger.device.DefaultBadger;
import com.kf5.badger.device.HuaweiHomeBadger;
import com.kf5.utils.LogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Shows a count on the app's launcher icon, through the badger that fits the current home
 * launcher. Launchers that support no badge are ignored silently.
 */
public final class ShortcutBadgerManager {

    /**
     * Checked in list order. DefaultBadger is not listed: its supported list is empty and it
     * serves as the fallback.
     */
    private static final List<Badger> BADGERS = Arrays.<Badger>asList(new HuaweiHomeBadger());

    private ShortcutBadgerManager() {
    }

    public static void applyCount(Context context, int badgeCount) {
        ComponentName component = getLauncherComponent(context);
        if (component == null) {
            return;
        }
        try {
            getBadger(context).executeBadge(context, component, badgeCount);
        } catch (ShortcutBadgerException e) {
            LogUtils.printf("桌面角标设置失败", e);
        }
    }

    public static void removeCount(Context context) {
        // Clearing is just a count of 0, which each badger handles like any other count.
        applyCount(context, 0);
    }

    /** The activity started from the launcher icon; null when the app has none. */
    private static ComponentName getLauncherComponent(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launchIntent == null ? null : launchIntent.getComponent();
    }

    private static Badger getBadger(Context context) {
        // Resolves the activity answering the home intent, which is the current default launcher;
        // without a default, resolution can return a chooser activity, which matches no badger.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo home = context.getPackageManager().resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (home != null && home.activityInfo != null) {
            for (Badger badger : BADGERS) {
                if (badger.getSupportLaunchers().contains(home.activityInfo.packageName)) {
                    return badger;
                }
            }
        }
        // A new fallback instance is created on every call; nothing is cached.
        return new DefaultBadger();
    }
}
