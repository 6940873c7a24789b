/*
 * Measures bytes on disk by walking a file tree: getFileOrFilesSize checks the path, sizeOf adds
 * up file lengths recursively, and the total is then divided into the requested unit.
 */
package com.kf5.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * Size of a file, or of everything under a folder.
 */
public class FileSizeUtil {

    /** Unit codes for getFileOrFilesSize. */
    private static final int SIZETYPE_B = 1;
    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    private FileSizeUtil() {
    }

    /**
     * @param path     a file or a folder (counted recursively); a missing path gives 0
     * @param sizeType SIZETYPE_B (1), SIZETYPE_KB (2), SIZETYPE_MB (3) or SIZETYPE_GB (4)
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        // The sum is converted to double before dividing, so units keep fractions, e.g. 1536 bytes
        // as SIZETYPE_KB gives 1.5. An unknown sizeType returns bytes.
        double size = sizeOf(new File(path));
        switch (sizeType) {
            case SIZETYPE_KB:
                return size / 1024;
            case SIZETYPE_MB:
                return size / (1024 * 1024);
            case SIZETYPE_GB:
                return size / (1024 * 1024 * 1024);
            default:
                return size;
        }
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        // listFiles gives null for an unreadable folder, which then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
