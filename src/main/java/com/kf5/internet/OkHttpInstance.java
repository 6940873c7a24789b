/*
 * Lazily builds one OkHttpClient with a 30-second read timeout and returns the same client to
 * every caller.
 */
package com.kf5.internet;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One shared OkHttpClient for plain downloads.
 */
public class OkHttpInstance {

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile OkHttpInstance instance;
    private final OkHttpClient okHttpClient;

    private OkHttpInstance() {
        okHttpClient = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build();
    }

    public static OkHttpInstance getInstance() {
        if (instance == null) {
            synchronized (OkHttpInstance.class) {
                // The second check inside the lock stops two threads that both saw null from
                // building two clients.
                if (instance == null) {
                    instance = new OkHttpInstance();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
