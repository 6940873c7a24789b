/*
 * Checked exception signalling a failed badge update, optionally wrapping a cause.
 */
package com.kf5.badger;

public class ShortcutBadgerException extends Exception {

    public ShortcutBadgerException(String message) {
        super(message);
    }

    public ShortcutBadgerException(String message, Throwable cause) {
        super(message, cause);
    }
}
