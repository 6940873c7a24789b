/*
 * Declares the callbacks of one compression: onStart once, then exactly one of onSuccess or
 * onError. DefaultOnCompressListener has empty bodies, and ImageCompressManagerWithAsyncTask uses
 * it when no listener is set.
 */
package com.kf5.utils.image;

import java.io.File;

/**
 * Progress of one compression; all callbacks run on the main thread.
 */
public interface OnCompressListener {

    void onStart();

    /**
     * @param file the compressed copy, or the original when it needed no compression
     */
    void onSuccess(File file);

    /**
     * e may be a FileNotFoundException for a null or missing source, or anything the compression
     * threw.
     */
    void onError(Throwable e);

    /**
     * Empty callbacks, so a listener overrides only what it needs.
     */
    class DefaultOnCompressListener implements OnCompressListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(File file) {
        }

        @Override
        public void onError(Throwable e) {
        }
    }
}
