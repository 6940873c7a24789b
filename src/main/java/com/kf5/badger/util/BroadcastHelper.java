/*
 * Static-only utility whose constructor throws; it reports whether any broadcast receiver on the
 * device would accept a given intent.
 */
package com.kf5.badger.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;

import java.util.List;

public final class BroadcastHelper {

    private BroadcastHelper() {
        throw new IllegalStateException("No instance!");
    }

    public static boolean canResolveBroadcast(@NonNull Context context, @NonNull Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
        // A null result is treated like an empty list and yields false; flags 0 requests no extra
        // match options.
        return receivers != null && receivers.size() > 0;
    }
}
