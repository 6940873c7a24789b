/*
 * Resolves a Uri from a picker to a readable file path, trying one way after another. getPath
 * returns a file Uri's path directly. It sends document Uris through getDocumentPath by provider
 * authority, and other content Uris straight to queryDataColumn, which reads the media _data
 * column. Any path that is empty or unreadable falls back to copyToCache, which streams the
 * content into the cache folder. Every cursor and stream is closed in a finally block, and each
 * failure ends as null rather than an exception.
 */
package com.kf5.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked Uri (file, media, document or download) into a file path.
 */
public class FilePathUtils {

    private FilePathUtils() {
    }

    /**
     * Path of the file behind uri. When the provider does not expose a path, the content is copied
     * into the app's cache folder under its display name and that copy's path is returned. Null
     * when uri is null or cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Only content Uris can be resolved below; any other scheme gives null without trying a
        // copy.
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String path = null;
        // Document Uris exist only from API 19 (KITKAT) on, so older devices always query the Uri
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            path = getDocumentPath(context, uri);
        } else {
            path = queryDataColumn(context, uri, null, null);
        }
        // A path is returned only if the file can be read now; an empty or unreadable path goes to
        // the copy instead.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String documentId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        // External storage ids have the form volume:relative-path. Only the primary volume is
        // mapped to the external storage directory; other volumes fall through to null and then to
        // the copy.
        if ("com.android.externalstorage.documents".equals(authority)) {
            // "primary:DCIM/a.jpg"
            String[] split = documentId.split(":", 2);
            // The split limit of 2 keeps any later colons inside the relative path.
            if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // Some download ids carry the path itself after a raw: prefix.
            if (documentId.startsWith("raw:")) {
                return documentId.substring("raw:".length());
            }
            try {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.parseLong(documentId));
                return queryDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // "image:123", "video:45", "audio:6"
            String[] split = documentId.split(":", 2);
            // An id without a colon cannot name both a media type and a row.
            if (split.length != 2) {
                return null;
            }
            Uri contentUri;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                return null;
            }
            // Looks up the one row whose _id is the part after the colon, e.g. image:123 selects
            // row 123 of the external images table.
            return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Asks only for the _data column; a null selection means the Uri itself names the row.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // Only the first row is read, and a cursor without the column gives null instead
                // of an exception.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            // Providers without a _data column throw here; the caller falls back to a copy.
            LogUtils.printf("读取文件路径失败", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            // The display name becomes the copy's file name; a query failure is only logged and
            // leaves name null.
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtils.printf("读取文件名失败", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            // Without a display name the last Uri segment is used. With neither there is nothing
            // to name the copy, so the method returns null.
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // getName drops any directory parts of the name, so the copy always lands directly in
        // cache/picked. A later pick with the same name overwrites the earlier copy.
        File target = new File(new File(context.getCacheDir(), "picked"), new File(name).getName());
        target.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null when the provider has nothing to give.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return target.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            LogUtils.printf("复制文件失败", e);
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Swallows the IOException from close, so a close failure in the finally block cannot replace
     * the copy's return value.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
