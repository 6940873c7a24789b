package com.kf5.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norrelin.ui.ImageBrowerActivity;

import java.util.ArrayList;

/**
 * Opens the full-screen image viewer.
 */
public class ImagePreviewManager {

    private ImagePreviewManager() {
    }

    /**
     * Shows url (absolute, or relative to the download host; the viewer resolves it) in
     * ImageBrowerActivity.
     *
     * @param showAnim let the viewer animate the image in
     * @param index    page to open first
     */
    public static void startPreviewImage(Context context, boolean showAnim, int index, String url) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        Intent intent = new Intent(context, ImageBrowerActivity.class);
        intent.putStringArrayListExtra("image_urls", urls);
        intent.putExtra("image_index", index);
        intent.putExtra("show_anim", showAnim);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
