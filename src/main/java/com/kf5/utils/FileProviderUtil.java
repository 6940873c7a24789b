/*
 * Chooses the Uri form by API level: from API 24 (N) on, the platform refuses a file Uri handed to
 * another app. A content Uri with the authority packageName.fileprovider is built instead.
 */
package com.kf5.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.kf5.provider.PhotoFileProvider;

import java.io.File;

/**
 * Gives other apps (camera, viewers) a URI for a file of this app: a content URI of
 * PhotoFileProvider from Android 7 on, a file URI before.
 */
public class FileProviderUtil {

    public static Uri getUriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return PhotoFileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
