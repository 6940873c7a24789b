package com.kf5.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.kf5.model.service.GlobalVariable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image compression before upload, and writing bitmaps to files.
 */
public class ByteArrayUtil {

    /** The longer edge of a compressed image is at most this many pixels. */
    private static final int MAX_EDGE = 1280;
    private static final int JPEG_QUALITY = 80;
    /** Images this small (bytes) that already fit MAX_EDGE are sent unchanged. */
    private static final long SMALL_FILE = 100 * 1024;

    private ByteArrayUtil() {
    }

    /**
     * Returns a compressed copy of the image at path, saved as GlobalVariable.CACHE +
     * md5(path)/original name: scaled so its longer edge is at most 1280 px, turned upright from
     * its EXIF orientation, re-encoded (JPEG 80, PNG stays PNG). Runs on the calling thread.
     * When it is no image (any other attachment), a GIF (re-encoding would drop the animation),
     * already small, or when the re-encoded copy cannot be written, the original's bytes are copied
     * there unchanged, so callers may delete the result; null when that copy fails too.
     */
    public static File compressImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File source = new File(path);
        File target = new File(GlobalVariable.CACHE + MD5Utils.GetMD5Code(source.getAbsolutePath()), source.getName());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0 || "image/gif".equals(options.outMimeType)) {
            return copy(source, target);
        }
        int degree = readDegree(path);
        if (degree == 0 && Math.max(width, height) <= MAX_EDGE && source.length() <= SMALL_FILE) {
            return copy(source, target);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(width, height) / (options.inSampleSize * 2) >= MAX_EDGE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return copy(source, target);
        }
        Matrix matrix = new Matrix();
        float scale = (float) MAX_EDGE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        if (!matrix.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }
        boolean png = "image/png".equals(options.outMimeType);
        boolean written = writeBitmap(bitmap, png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, target);
        bitmap.recycle();
        return written ? target : copy(source, target);
    }

    private static File copy(File source, File target) {
        target.delete();
        Utils.copyFile(source, target);
        return target.exists() && target.length() == source.length() ? target : null;
    }

    /**
     * Writes a downloaded chat image to file, as PNG when type is "png", otherwise JPEG.
     */
    public static void cacheBitmapToSDCard(Bitmap bitmap, String type, File file) {
        if (bitmap == null || file == null) {
            return;
        }
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(type) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        writeBitmap(bitmap, format, file);
    }

    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static boolean writeBitmap(Bitmap bitmap, Bitmap.CompressFormat format, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, JPEG_QUALITY, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            LogUtils.printf("图片保存失败", e);
            return false;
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
