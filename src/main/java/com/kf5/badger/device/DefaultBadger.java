/*
 * Announces the count with a broadcast carrying the count, the app's package and its launcher
 * class. If no receiver on the device resolves that broadcast, it throws instead of sending.
 * Because its launcher list is empty, the manager never matches it by package and reaches it only
 * as the fallback.
 */
package com.kf5.badger.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.kf5.badger.ShortcutBadgerException;
import com.kf5.badger.util.BroadcastHelper;

import java.util.Collections;
import java.util.List;

/**
 * The common BADGE_COUNT_UPDATE broadcast, understood by many launchers; used when no specific
 * badger matches the launcher.
 */
public class DefaultBadger extends BaseBadger {

    private static final String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    @Override
    public void executeBadge(@NonNull Context context, @NonNull ComponentName componentName, int badgeCount)
            throws ShortcutBadgerException {
        Intent intent = new Intent(INTENT_ACTION);
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", componentName.getPackageName());
        intent.putExtra("badge_count_class_name", componentName.getClassName());
        // Checked before sending, so an unsupported launcher ends in ShortcutBadgerException,
        // which the manager logs, instead of a broadcast nobody receives.
        if (!BroadcastHelper.canResolveBroadcast(context, intent)) {
            throwUnSupportIntentException(intent);
        }
        context.sendBroadcast(intent);
    }

    @Override
    public List<String> getSupportLaunchers() {
        return Collections.emptyList();
    }
}
