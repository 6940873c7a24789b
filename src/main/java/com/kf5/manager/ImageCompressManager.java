package com.kf5.manager;

import android.content.Context;

import com.kf5.utils.image.ImageCompressManagerWithAsyncTask;
import com.kf5.utils.image.OnCompressListener;

import java.io.File;

/**
 * Compresses an image before it is uploaded or sent.
 */
public class ImageCompressManager {

    private ImageCompressManager() {
    }

    /**
     * Compresses file in the background; listener.onSuccess gets the copy to send (on the main
     * thread).
     */
    public static void compressImage(Context context, File file, OnCompressListener listener) {
        ImageCompressManagerWithAsyncTask.get().load(file).setCompressListener(listener).launch();
    }

    /**
     * Listener with empty callbacks; override onSuccess.
     */
    public static class DefaultCompressListener extends OnCompressListener.DefaultOnCompressListener {
    }
}
