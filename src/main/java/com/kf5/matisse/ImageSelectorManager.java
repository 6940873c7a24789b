package com.kf5.matisse;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

/**
 * Opens the gallery picker; the caller reads the picked items with Matisse.obtainResult in its
 * onActivityResult.
 */
public class ImageSelectorManager {

    /** Most files one chat pick may send. */
    private static final int MAX_IM_SELECTABLE = 9;

    private ImageSelectorManager() {
    }

    /**
     * One image (the avatar); the result goes to fragment.onActivityResult.
     */
    public static void toImageGallery(Fragment fragment, int requestCode) {
        Matisse.from(fragment).choose(MimeType.ofImage()).maxSelectable(1).forResult(requestCode);
    }

    /**
     * Up to 9 images or videos for a chat; the result goes to activity.onActivityResult.
     */
    public static void toIMImageGallery(Activity activity, int requestCode) {
        Matisse.from(activity).choose(MimeType.ofAll()).maxSelectable(MAX_IM_SELECTABLE).forResult(requestCode);
    }
}
