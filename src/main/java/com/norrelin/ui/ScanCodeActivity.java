/*
 * Scans a barcode or QR code and hands the decoded text back to the caller. onCreate makes the
 * window full screen, keeps the screen on, binds the views and builds a ScanManager from them,
 * with this activity as its listener. The pause, resume and destroy callbacks are forwarded to
 * that manager. A result reaches scanResult either from scanning or after scanningImage is given a
 * file picked in the gallery. It then returns RESULT_OK with the caller's "name" echoed beside the
 * decoded "value". Errors are toasted in scanError.
 */
package com.norrelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.Result;
import com.kf5.utils.FilePathUtils;
import com.kf5.view.ScanImageView;
import com.kf5.zxing.ScanListener;
import com.kf5.zxing.ScanManager;

/**
 * 扫码页面，使用zxing扫码，扫码结果以name/value返回给调用方
 */
public class ScanCodeActivity extends Activity implements ScanListener {


    /**
     * Points to this instance and is used as the Context for toasts and for the gallery path
     * lookup.
     */
    private Activity activity;

    @Bind(R.id.capture_container)
    View scanContainer;
    @Bind(R.id.capture_scan_line)
    ImageView scanLine;
    @Bind(R.id.capture_crop_view)
    View scanCropView;
    @Bind(R.id.capture_preview)
    SurfaceView scanPreview;
    @Bind(R.id.scan_image)
    ScanImageView scanImage;
    private ScanManager scanManager;

    /**
     * Taken from the "name" extra and returned unchanged as the "name" extra of the result; it is
     * null when the caller set none.
     */
    private String labelName;


    /**
     * Request code that pairs showPictures with the SCAN_FROM_GALLERY branch of onActivityResult.
     */
    final static int SCAN_FROM_GALLERY = 100;

    private final static int REQUEST_SCAN_MODE_BARCODE_MODE = 0x100;
    private final static int REQUEST_SCAN_MODE_QRCODE_MODE = 0x200;
    private final static int REQUEST_SCAN_MODE_ALL_MODE = 0x300;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        //全屏，保持屏幕常亮
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan_code);
        // Binding must come before initData, which passes the bound views to ScanManager.
        ButterKnife.bind(this);
        activity = this;
        labelName = getIntent().getStringExtra("name");
        initData();
    }


    private void initData() {
        // This activity is the ScanListener whose scanResult and scanError receive the outcomes.
        scanManager = new ScanManager(this, scanPreview, scanContainer, scanCropView, scanLine, REQUEST_SCAN_MODE_ALL_MODE, this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (scanManager != null) {
            scanManager.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scanManager != null) {
            scanManager.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanManager != null) {
            scanManager.onDestroy();
        }
    }


    @OnClick({R.id.back_image, R.id.tv_scan_from_gallery, R.id.tv_show_light})
    public void onMyClick(View view) {

        switch (view.getId()) {
            case R.id.back_image://回退
                finish();
                break;
            case R.id.tv_scan_from_gallery://从相冊选取
                showPictures(SCAN_FROM_GALLERY);
                break;
            case R.id.tv_show_light://开关闪光灯
                scanManager.switchLight();
                break;
        }

    }

    public void showPictures(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, requestCode);
    }


    @Override
    public void scanResult(Result rawResult, Bundle bundle) {
        // The captured frame is shown only once scanning has stopped. The bytes under
        // "barcode_bitmap" are decoded and copied into a mutable ARGB_8888 bitmap before being
        // placed in scanImage.
        if (!scanManager.isScanning()) { //已停止识别时显示识别到的图像
            byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
            if (compressedBitmap != null) {
                Bitmap mBitmap = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);
                mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
                scanImage.setImageBitmap(mBitmap);
            }
        }
        // An empty decoded text keeps the screen open. Otherwise the activity finishes with
        // RESULT_OK: for example, text "ABC123" with name "sku" returns value "ABC123" and name
        // "sku".
        if (!TextUtils.isEmpty(rawResult.getText())) {
            Intent intent = new Intent();
            intent.putExtra("name", labelName);
            intent.putExtra("value", rawResult.getText());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 扫码错误回调
     */
    @Override
    public void scanError(Exception e) {
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        // Every error is toasted, but only a message starting with "相机" hides the preview; a null
        // message skips that check.
        if (e.getMessage() != null && e.getMessage().startsWith("相机")) {
            scanPreview.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is RESULT_OK, so a cancelled pick does nothing.
        if (resultCode == -1) {
            switch (requestCode) {
                case SCAN_FROM_GALLERY:
                    if (intent != null) {
                        try {
                            // The URI is turned into a file path before scanning. A blank path is
                            // skipped, and any exception from the lookup or the scan is only
                            // printed, leaving the screen as it was.
                            String path = FilePathUtils.getPath(activity, intent.getData());
                            if (!TextUtils.isEmpty(path)) {
                                scanManager.scanningImage(path);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }
}
