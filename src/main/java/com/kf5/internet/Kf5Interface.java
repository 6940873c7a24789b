/*
 * Static address helpers; getDownUrl delegates to HttpAPI.getServerUrl with the given context.
 */
package com.kf5.internet;

import android.content.Context;

import com.kf5.internet.retrofit.HttpAPI;

/**
 * Addresses on the helpdesk host.
 */
public class Kf5Interface {

    private Kf5Interface() {
    }

    /**
     * Prefix for attachment and image paths the server gives without a host: the API base URL of
     * the current help address (ends with "/").
     */
    public static String getDownUrl(Context context) {
        // Callers append a relative path straight after this value, because it already ends with
        // "/".
        return HttpAPI.getServerUrl(context);
    }
}
