/*
 * Shows a list of images in a swipeable pager with a page counter and a save button.
 * setUpInitializationData reads the extras, builds one ImageFragment per entry and jumps to the
 * starting index, and onPageSelected keeps the counter in step through showIndex. Saving first
 * checks storage permission. It then resolves the current entry to a local file or a full url,
 * loads it as a bitmap with Glide and writes it through writeBitmap as a JPEG named after the MD5
 * of that url, so the same image is stored only once.
 */
package com.norrelin.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kf5.adapter.FragmentAdapter;
import com.kf5.fragment.ImageFragment;
import com.kf5.internet.Kf5Interface;
import com.kf5.manager.PermissionManager;
import com.kf5.model.service.GlobalVariable;
import com.kf5.utils.MD5Utils;
import com.kf5.utils.StatusBarUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image viewer paging through {@code image_urls} (remote urls, urls relative to the
 * download host, or local paths), starting at {@code image_index}. {@code show_anim} (with the
 * thumbnail {@code rect}) grows the first shown image out of its thumbnail, and
 * {@code from_gallery} marks local gallery pictures. The save button stores the current image
 * under the download folder.
 */
public class ImageBrowerActivity extends BaseActivity {

    /**
     * Never null after setUpInitializationData. A missing extra becomes an empty list, which
     * leaves the pager empty and makes saving do nothing.
     */
    private List<String> imageUrls;
    private ViewPager viewPager;
    private TextView tvIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_brower;
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(activity, Color.BLACK, 0);
    }

    @Override
    protected void setUpInitializationData() {
        super.setUpInitializationData();
        imageUrls = getIntent().getStringArrayListExtra("image_urls");
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        int index = getIntent().getIntExtra("image_index", 0);
        // The grow-in starts from the thumbnail's rect; an opener without one (ImagePreviewManager)
        // gets the plain viewer.
        boolean showAnim = getIntent().getBooleanExtra("show_anim", false) && getIntent().hasExtra("rect");
        boolean fromGallery = getIntent().getBooleanExtra("from_gallery", false);
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            // The thumbnail rect belongs to the image that was tapped, so only that page animates.
            fragments.add(ImageFragment.newInstance(imageUrls.get(i), showAnim && i == index, fromGallery));
        }
        tvIndex = (TextView) findViewById(R.id.tv_index);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(FragmentAdapter.createAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Page 0 is already current, so only a later, in-range index is applied. An out-of-range
        // index, such as 7 for five images, is ignored and the viewer opens on the first image.
        // The false argument makes the jump without a scroll animation.
        if (index > 0 && index < imageUrls.size()) {
            viewPager.setCurrentItem(index, false);
        }
        // Called once by hand because the listener only fires on later page changes.
        showIndex(viewPager.getCurrentItem());
        findViewById(R.id.save_img).setOnClickListener(v -> {
            // Saving writes to the download folder, so it needs storage permission. When the
            // permission has to be asked for, the save runs as the grant callback.
            if (PermissionManager.hasPermissions(activity, PermissionManager.PERMISSION_STORAGE)) {
                saveCurrentImage();
            } else {
                PermissionManager.requestPermission(activity, this::saveCurrentImage, PermissionManager.PERMISSION_STORAGE);
            }
        });
    }

    /**
     * Shows "2/5"; a single image shows no counter.
     */
    private void showIndex(int position) {
        tvIndex.setText(imageUrls.size() > 1 ? (position + 1) + "/" + imageUrls.size() : "");
    }

    private void saveCurrentImage() {
        // Guards the get below, which would throw on an empty list.
        if (imageUrls.isEmpty()) {
            return;
        }
        String url = imageUrls.get(viewPager.getCurrentItem());
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Same resolution as ImageFragment: a local file, a full url, or a path on the download host.
        Object source;
        String fullUrl;
        File localFile = new File(url);
        // An existing path on the device takes priority over url handling, and its absolute path
        // keys the saved file's name.
        if (localFile.exists()) {
            source = localFile;
            fullUrl = localFile.getAbsolutePath();
        } else {
            fullUrl = url.startsWith("http") || url.startsWith("file://") ? url : Kf5Interface.getDownUrl(activity) + url;
            source = fullUrl;
        }
        // The name depends only on the resolved url, so saving the same image twice finds the
        // first file and stops before loading again.
        final File target = new File(GlobalVariable.DOWNLOAD_FILE, MD5Utils.GetMD5Code(fullUrl) + ".jpg");
        if (target.exists()) {
            showToast("图片已保存至" + target.getAbsolutePath());
            return;
        }
        // target is fixed before the load starts, so the bitmap goes to the file of the image that
        // was current at the tap, even if the user pages on meanwhile.
        Glide.with(this).asBitmap().load(source).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (writeBitmap(resource, target)) {
                    // Lets the gallery find the saved picture.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
                    showToast("图片已保存至" + target.getAbsolutePath());
                } else {
                    showToast("保存失败");
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                showToast("保存失败");
            }
        });
    }

    /**
     * Returns true only when the folder exists or could be made and compress reports success. An
     * IOException deletes the partial file, so the exists check in saveCurrentImage will not later
     * report it as saved.
     */
    private static boolean writeBitmap(Bitmap bitmap, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG quality. try-with-resources closes the stream on
            // every path.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return false;
        }
    }
}
