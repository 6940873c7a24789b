/*
 * Drives the scan screen under Robolectric. open builds it with a field name extra and calls
 * surfaceCreated on the preview's callbacks. scanFromGallery writes a picture to the cache and
 * answers the gallery pick with that file's URI. qrCode renders text into a 200x200 image with
 * zxing. The tests check three things: a decoded code finishes the screen with the field name and
 * value, a picture without a code only raises a toast, and the torch button flips the flash mode
 * on the camera reached by reflection.
 */
package com.norrelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning a code for a ticket field: from a gallery picture (decoded with zxing) and the torch of
 * the camera (Robolectric's camera is the device here).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {

    /** The scan screen as a "scan" ticket field opens it, with its surface ready. */
    static ScanCodeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanCodeActivity.class).putExtra("name", "field_9");
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, intent).setup().get();
        SurfaceView preview = scan.findViewById(R.id.capture_preview);
        // The fake holder keeps the registered callbacks, and calling surfaceCreated on each of
        // them is what gives the screen its surface before any test acts.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return scan;
    }

    /** Picks this picture in the gallery the screen opens. */
    static void scanFromGallery(ScanCodeActivity scan, BufferedImage picture) throws Exception {
        File file = new File(scan.getCacheDir(), "code.png");
        // The file has to exist before the result arrives, because the result carries only its
        // file URI.
        ImageIO.write(picture, "png", file);
        StartPathTest.click(scan, R.id.tv_scan_from_gallery);
        // The gallery tap must have started an activity for result, and receiveResult matches its
        // answer against that same intent.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static BufferedImage qrCode(String text) throws Exception {
        // Each module of the 200x200 matrix becomes one pixel: a set module gives 0 (black) and
        // any other gives 0xffffff (white), so a set module at (10, 10) makes pixel (10, 10)
        // black.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        return image;
    }

    @Test
    public void galleryPictureIsDecodedAndReturnedForTheField() throws Exception {
        ScanCodeActivity scan = open();
        scanFromGallery(scan, qrCode("SN-2024-0001"));
        // The result is read only once the screen is finishing, because decoding need not be done
        // when the pick returns.
        assertTrue(AppRun.waitFor(scan::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("field_9", shadowOf(scan).getResultIntent().getStringExtra("name"));
        assertEquals("SN-2024-0001", shadowOf(scan).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void pictureWithoutACodeIsReportedAndTheScreenStays() throws Exception {
        ScanCodeActivity scan = open();
        // A new TYPE_INT_RGB image has every pixel 0, so it is plain black and holds no code to
        // find.
        scanFromGallery(scan, new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB));
        assertTrue(AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("未识别到二维码或条形码", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.capture_preview).getVisibility());
    }

    @Test
    public void torchTogglesOnTheCamera() throws Exception {
        ScanCodeActivity scan = open();
        StartPathTest.click(scan, R.id.tv_show_light);
        // The flash mode is read from the camera's own parameters, so each tap must have set them
        // on the device and not just changed a label.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(scan).getParameters().getFlashMode());
        StartPathTest.click(scan, R.id.tv_show_light);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(scan).getParameters().getFlashMode());
    }

    /** The camera the screen opened (the device has no other handle on it). */
    static Camera camera(ScanCodeActivity scan) throws Exception {
        // Reflection first reaches the private scanManager field and then its camera field, so
        // renaming either field breaks this helper.
        Field manager = ScanCodeActivity.class.getDeclaredField("scanManager");
        manager.setAccessible(true);
        Object scanManager = manager.get(scan);
        Field camera = scanManager.getClass().getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(scanManager);
    }
}
