package com.kf5.badger.device;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.kf5.badger.Badger;
import com.kf5.badger.ShortcutBadgerException;

abstract class BaseBadger implements Badger {

    /**
     * Throws ShortcutBadgeException if intent cannot be resolved and executed
     *
     * @param intent the intent that could not be resolved
     * @throws ShortcutBadgerException
     */
    final void throwUnSupportIntentException(@NonNull Intent intent) throws ShortcutBadgerException {
        // Always throws; callers use it to abort when no receiver accepts the badge intent.
        throw new ShortcutBadgerException("Unable to resolve intent: " + intent.toString());
    }
}
