/*
 * Writes bitmaps into the cache folders named by GlobalVariable, and checks for or removes files
 * and folders. storeHeadImage and cacheAttachmentImage differ only in folder and format. Both go
 * through saveBitmap, which creates the folder, compresses the bitmap and deletes the half-written
 * file on failure.
 */
package com.kf5.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.kf5.model.service.GlobalVariable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap scaling and the app's on-disk caches under GlobalVariable.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * A copy of bitmap scaled to width x height; null in, null out.
     */
    public static Bitmap createBitmapBySize(Bitmap bitmap, int width, int height) {
        // Invalid sizes return the input bitmap itself, not a copy; filtering is on for smoother
        // scaling.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Saves a downloaded head image as GlobalVariable.SAVE_HEAD + md5Name (PNG, keeps
     * transparency); ImageLoaderManager looks it up there before going to the network.
     */
    public static void storeHeadImage(Bitmap bitmap, String md5Name) {
        saveBitmap(bitmap, new File(GlobalVariable.SAVE_HEAD, md5Name), Bitmap.CompressFormat.PNG);
    }

    /**
     * Saves a viewed attachment image as GlobalVariable.CACHE_IMG + name (JPEG).
     */
    public static void cacheAttachmentImage(Bitmap bitmap, String name) {
        saveBitmap(bitmap, new File(GlobalVariable.CACHE_IMG, name), Bitmap.CompressFormat.JPEG);
    }

    /**
     * Deletes a file, or a folder with everything in it. True when nothing is left (also when the
     * file did not exist).
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // File.delete can only remove an empty folder, so children are deleted first. The
            // result reflects only whether this file itself was removed.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Whether a file with this name was already downloaded into GlobalVariable.ZIP_FILE (where
     * NetCloud.sendGetFileRequest saves files).
     */
    public static boolean isFileExist(String fileName) {
        return !TextUtils.isEmpty(fileName) && new File(GlobalVariable.ZIP_FILE, fileName).exists();
    }

    private static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        // Nothing is written for a missing or recycled bitmap, since a recycled bitmap cannot be
        // compressed.
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(file.getName())) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 applies to JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 90, out);
            out.flush();
        } catch (IOException e) {
            // A cache write that fails only costs a later download.
            LogUtils.printf("缓存图片失败", e);
            // Removing the partial file keeps a broken image from being found in the cache later.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
