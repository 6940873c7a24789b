/*
 * A preview decode is one round trip: a one-shot preview callback delivers one frame, a worker
 * thread rotates and crops it and runs zxing, and on a miss the callback is re-armed on the main
 * thread for the next frame. The scanning flag gates every step, so pausing, picking a picture
 * file or a first result stops the loop, and the decoding flag keeps at most one worker at a time.
 * The camera is opened only when both onResume has run and the preview surface exists, whichever
 * comes second. The picture-file path decodes on its own thread with the same reader and delivers
 * results the same way.
 */
package com.kf5.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Scans bar and QR codes with zxing: from the camera preview shown in a SurfaceView (the part
 * of the frame under the crop view is decoded, while the scan line moves over it), or from a
 * picture file ({@link #scanningImage}). Results and errors go to the {@link ScanListener} on
 * the main thread; a result's bundle holds the decoded picture as JPEG bytes under
 * "barcode_bitmap". Scanning stops after the first result. Mode 0x100 reads bar codes, 0x200 QR
 * codes, 0x300 both. Needs the CAMERA permission for the preview.
 */
public class ScanManager implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int MODE_BARCODE = 0x100;
    private static final int MODE_QRCODE = 0x200;

    private final Activity activity;
    private final SurfaceView preview;
    private final View container;
    private final View cropView;
    private final ImageView scanLine;
    private final ScanListener listener;
    private final MultiFormatReader reader = new MultiFormatReader();

    private Camera camera;
    private boolean hasSurface;
    private boolean lightOn;
    /**
     * Written on the main thread and read by worker threads, hence volatile.
     */
    private volatile boolean scanning;
    /**
     * True while a worker thread decodes a frame; new frames are ignored meanwhile.
     */
    private volatile boolean decoding;

    public ScanManager(Activity activity, SurfaceView preview, View container, View cropView, ImageView scanLine,
                       int mode, ScanListener listener) {
        this.activity = activity;
        this.preview = preview;
        this.container = container;
        this.cropView = cropView;
        this.scanLine = scanLine;
        this.listener = listener;
        // Formats are added per mode bit, so mode 0x300 gets both the bar code set and QR_CODE.
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        if ((mode & MODE_BARCODE) != 0) {
            formats.addAll(EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                    BarcodeFormat.UPC_E, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                    BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        }
        if ((mode & MODE_QRCODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // TRY_HARDER makes zxing spend more time per frame for better recognition.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    public void onResume() {
        scanning = true;
        SurfaceHolder holder = preview.getHolder();
        // If the surface already exists the camera opens now; otherwise surfaceCreated opens it
        // once the surface is ready.
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
        // Moves the scan line from its place down by 90% of its parent's height, restarting every
        // 3 seconds.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(3000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        scanLine.startAnimation(animation);
    }

    public void onPause() {
        // Cleared first so a worker still decoding delivers nothing and does not re-arm the
        // callback.
        scanning = false;
        scanLine.clearAnimation();
        closeCamera();
        // When the surface still exists the callback stays registered so surfaceDestroyed can
        // still clear hasSurface.
        if (!hasSurface) {
            preview.getHolder().removeCallback(this);
        }
    }

    public void onDestroy() {
        onPause();
    }

    /**
     * Turns the camera's torch on or off.
     */
    public void switchLight() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // The flag is flipped before the mode is chosen, so each call alternates torch and
            // off.
            lightOn = !lightOn;
            parameters.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            listener.scanError(new Exception("相机闪光灯不可用"));
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Stops the camera scan and decodes the picture at {@code path} instead.
     */
    public void scanningImage(final String path) {
        // Stops preview decoding so no camera result competes with the picture result.
        scanning = false;
        new Thread(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // First pass reads only the size, without allocating pixels.
            BitmapFactory.decodeFile(path, options);
            // Big photos are read at most about 1000 pixels wide, enough to find a code.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1000);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                deliverError(new Exception("图片无法读取"));
                return;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Result result = decode(new RGBLuminanceSource(width, height, pixels));
            if (result == null) {
                deliverError(new Exception("未识别到二维码或条形码"));
            } else {
                deliverResult(result, bitmap);
            }
        }).start();
    }

    private Result decode(LuminanceSource source) {
        try {
            // decodeWithState keeps the hints set in the constructor instead of passing them each
            // time.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return null;
        } finally {
            // Reset in every case so state from this decode does not carry into the next one.
            reader.reset();
        }
    }

    private void deliverResult(Result result, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80 keeps the bundle small; the listener receives bytes, not a Bitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        final Bundle bundle = new Bundle();
        bundle.putByteArray("barcode_bitmap", out.toByteArray());
        // The bundle is built on the worker thread and only the listener call moves to the main
        // thread.
        activity.runOnUiThread(() -> listener.scanResult(result, bundle));
    }

    private void deliverError(final Exception e) {
        activity.runOnUiThread(() -> listener.scanError(e));
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() returns null when the device has no back-facing camera, which is
            // turned into the same failure as other open errors.
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            // Turns the landscape preview upright for a portrait screen; onPreviewFrame rotates
            // frame data to match.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when the camera lists it, since setting an unsupported
            // mode fails.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // One frame only; onPreviewFrame re-arms it after each failed decode, so frames arrive
            // no faster than they are decoded.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // Releases a half-opened camera before reporting, so a later onResume can try again.
            closeCamera();
            listener.scanError(new Exception("相机打开失败，请检查相机权限"));
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            // A newly opened camera starts with the torch off, so the flag is cleared to match.
            lightOn = false;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        // Frames are dropped when scanning stopped, a decode is running, or they come from a
        // camera that has since been closed.
        if (!scanning || decoding || this.camera != camera) {
            return;
        }
        // Set before the thread starts so a second frame arriving now is ignored.
        decoding = true;
        // Read here on the callback thread while the camera is still open; the worker uses only
        // this size.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        new Thread(() -> {
            // The frame is landscape while the screen is portrait (display turned 90 degrees):
            // turn the luminance plane the same way, so bar codes lie as the user sees them.
            int w = size.width;
            int h = size.height;
            byte[] rotated = new byte[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Only the first w*h bytes, the luminance plane, are copied. Row y, column x
                    // goes to row x, column h-1-y, a clockwise turn: for a 1920 x 1080 frame,
                    // pixel (0,0) lands at row 0, column 1079 of a 1080-wide image.
                    rotated[x * h + h - 1 - y] = data[y * w + x];
                }
            }
            // Width and height are swapped because the rotated frame is h wide and w tall.
            Rect crop = cropRectInFrame(h, w);
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, h, w,
                    crop.left, crop.top, crop.width(), crop.height(), false);
            Result result = decode(source);
            // Cleared before delivery or re-arming so the next frame can be decoded.
            decoding = false;
            // scanning is checked again because onPause or scanningImage may have run during the
            // decode.
            if (result != null && scanning) {
                scanning = false;
                deliverResult(result, Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                        source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            } else {
                // Re-armed on the main thread, only if scanning is still on and a camera is open,
                // since it may have been closed during the decode.
                activity.runOnUiThread(() -> {
                    if (scanning && ScanManager.this.camera != null) {
                        ScanManager.this.camera.setOneShotPreviewCallback(ScanManager.this);
                    }
                });
            }
        }).start();
    }

    /**
     * The crop view's area in pixels of the (portrait) frame, or the whole frame when the views
     * are not laid out.
     */
    private Rect cropRectInFrame(int frameWidth, int frameHeight) {
        // At least 1 so the divisions below do not divide by zero before layout.
        int containerWidth = Math.max(1, container.getWidth());
        int containerHeight = Math.max(1, container.getHeight());
        int[] cropLocation = new int[2];
        int[] containerLocation = new int[2];
        cropView.getLocationInWindow(cropLocation);
        container.getLocationInWindow(containerLocation);
        // Positions scale from view pixels to frame pixels: a crop view 120 px from the left of a
        // 540 px wide container maps to 120 * 1080 / 540 = 240 in a 1080 px wide frame.
        int left = (cropLocation[0] - containerLocation[0]) * frameWidth / containerWidth;
        int top = (cropLocation[1] - containerLocation[1]) * frameHeight / containerHeight;
        int width = cropView.getWidth() * frameWidth / containerWidth;
        int height = cropView.getHeight() * frameHeight / containerHeight;
        // Any empty or out-of-frame result falls back to the whole frame, so zxing is never given
        // a crop outside the data.
        if (width <= 0 || height <= 0 || left < 0 || top < 0 || left + width > frameWidth || top + height > frameHeight) {
            return new Rect(0, 0, frameWidth, frameHeight);
        }
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guarded so a repeated callback does not open the camera twice; opening waits for
        // onResume when scanning is off.
        if (!hasSurface) {
            hasSurface = true;
            if (scanning) {
                openCamera(holder);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a new surface instead of opening the camera on a
        // dead one.
        hasSurface = false;
    }
}
