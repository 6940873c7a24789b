/*
 * Contract for launcher-specific icon badge setters: apply a count to a component's icon and name
 * the supported launchers.
 */
package com.kf5.badger;

import android.content.ComponentName;
import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * All badgers should implement this interface.
 */
public interface Badger {
    void executeBadge(@NonNull Context context, @NonNull ComponentName componentName, int badgeCount) throws ShortcutBadgerException;

    List<String> getSupportLaunchers();
}
