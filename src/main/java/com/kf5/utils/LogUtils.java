/*
 * Both printf overloads have empty bodies, so every message and exception passed in is discarded.
 */
package com.kf5.utils;

public class LogUtils {
    private static final String TAG = "D/OkHttp";
    private final static boolean canPrint = false;

    public static void printf(String msg) {
    }

    public static void printf(String msg, Exception e) {
    }
}
