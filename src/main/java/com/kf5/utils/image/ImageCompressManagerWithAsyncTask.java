/*
 * Runs one image compression on AsyncTask's thread pool and reports the outcome through an
 * OnCompressListener. get() makes a fresh instance, load and setCompressListener only store their
 * argument, and launch copies both into a new CompressTask, so later setter calls never reach a
 * task that is already running. The task calls onStart before any work, compresses in
 * doInBackground, and returns either a File or a Throwable as one Object. onPostExecute then picks
 * the callback by the result's type. As AsyncTask requires, launch must be called on the main
 * thread.
 */
package com.kf5.utils.image;

import android.os.AsyncTask;

import com.kf5.utils.ByteArrayUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Compresses one image off the main thread (see ByteArrayUtil.compressImage), e.g.
 * {@code get().load(file).setCompressListener(listener).launch()}.
 */
public class ImageCompressManagerWithAsyncTask {

    /**
     * May stay null; doInBackground turns a null or missing file into a FileNotFoundException
     * instead of failing.
     */
    private File file;
    private OnCompressListener listener;

    private ImageCompressManagerWithAsyncTask() {
    }

    /**
     * A new request each time.
     */
    public static ImageCompressManagerWithAsyncTask get() {
        return new ImageCompressManagerWithAsyncTask();
    }

    public ImageCompressManagerWithAsyncTask load(File file) {
        this.file = file;
        return this;
    }

    public ImageCompressManagerWithAsyncTask setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts the compression: onStart now, then onSuccess with the file to upload (files that are
     * no image come back unchanged) or onError.
     */
    public void launch() {
        // A null listener is replaced by the empty default, so the task never checks for null.
        // Every call starts a new task, so calling launch twice compresses the file twice.
        new CompressTask(file, listener == null ? new OnCompressListener.DefaultOnCompressListener() : listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Static nested, so the task holds no reference to the manager. The Object result carries
     * either the compressed File or the Throwable.
     */
    private static class CompressTask extends AsyncTask<Void, Void, Object> {
        private final File source;
        private final OnCompressListener listener;

        CompressTask(File source, OnCompressListener listener) {
            this.source = source;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            listener.onStart();
        }

        /**
         * The compressed File, or the Throwable that stopped it.
         */
        @Override
        protected Object doInBackground(Void... params) {
            try {
                // The missing-file error is returned, not thrown, so it reaches onError on the
                // main thread like any other failure. A null source gives the message "null"
                // through String.valueOf.
                if (source == null || !source.exists()) {
                    return new FileNotFoundException(String.valueOf(source));
                }
                return ByteArrayUtil.compressImage(source.getAbsolutePath());
            } catch (Throwable e) {
                // Catching Throwable also catches Errors such as OutOfMemoryError and routes them
                // to onError.
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Any result that is not a File is cast to Throwable. A null result from compressImage
            // is therefore passed to onError as null.
            if (result instanceof File) {
                listener.onSuccess((File) result);
            } else {
                listener.onError((Throwable) result);
            }
        }
    }
}
