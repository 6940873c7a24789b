/*
 * Writes the count by calling the provider method change_badge on the listed launcher's settings
 * provider, with package, class and count passed in a Bundle. The manager chooses this badger when
 * the default home package equals the one returned by getSupportLaunchers.
 */
package com.kf5.badger.device;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.kf5.badger.ShortcutBadgerException;

import java.util.Collections;
import java.util.List;

/**
 * Huawei launcher: the count is passed to the launcher's settings provider.
 */
public class HuaweiHomeBadger extends BaseBadger {

    private static final Uri CONTENT_URI = Uri.parse("content://com.huawei.android.launcher.settings/badge/");

    @Override
    public void executeBadge(@NonNull Context context, @NonNull ComponentName componentName, int badgeCount)
            throws ShortcutBadgerException {
        Bundle extra = new Bundle();
        extra.putString("package", componentName.getPackageName());
        extra.putString("class", componentName.getClassName());
        extra.putInt("badgenumber", badgeCount);
        try {
            // The null is the method's string argument; all data travels in the Bundle.
            context.getContentResolver().call(CONTENT_URI, "change_badge", null, extra);
        } catch (RuntimeException e) {
            throw new ShortcutBadgerException("Huawei badge not applied", e);
        }
    }

    @Override
    public List<String> getSupportLaunchers() {
        return Collections.singletonList("com.huawei.android.launcher");
    }
}
