/*
 * Shows avatar images in ImageViews, picking between a bundled default, a cached file and a
 * network download. getInstance creates the single manager and binds the shared ImageLoader field,
 * which disPlayImage, onPause and resume rely on. loadHeadImg decides the source,
 * setDefaultHeadImg maps a role to a drawable, and displayImageFromNet falls back to that default
 * on failure and stores the bitmap on success.
 */
package com.kf5.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.kf5.model.service.GlobalVariable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class ImageLoaderManager {

    private static ImageLoaderManager imageLoaderManager;
    private static ImageLoader imageLoader;
    /**
     * Avatar file names that are shown with the role's bundled default instead of being loaded.
     */
    private static final List<String> list = Arrays.asList("agent.jpg", "end_user.jpg", "admin.jpg");

    private ImageLoaderManager(){

    }

    /**
     * Double-checked locking: the manager and the imageLoader field are assigned together inside
     * the lock, so any instance obtained here comes with imageLoader already set.
     */
    public static ImageLoaderManager getInstance(){
        if (imageLoaderManager == null){
            synchronized (ImageLoaderManager.class){
                if (imageLoaderManager == null){
                    imageLoaderManager = new ImageLoaderManager();
                    imageLoader = ImageLoader.getInstance();
                }
            }
        }
        return imageLoaderManager;
    }

    public void disPlayImage(String url, ImageView imageView){
        imageLoader.displayImage(url, imageView);
    }

    public void loadHeadImg(String url, final String role, final ImageView imageView,final boolean towardsAdmin) {
        try {
            if (TextUtils.isEmpty(url)) {
                setDefaultHeadImg(role, imageView, towardsAdmin);
                return;
            }
            // Takes the text after the last slash and lowercases it; a url ending in /Agent.JPG
            // gives agent.jpg, and a url with no slash gives the whole string because lastIndexOf
            // returns -1.
            final String imgName = url.substring(url.lastIndexOf("/") + 1, url.length()).toLowerCase();
            if (list.contains(imgName)){
                setDefaultHeadImg(role, imageView, towardsAdmin);
            }else {
                // The cache file name is the MD5 of the full url, so the same url always maps to
                // the same file under GlobalVariable.SAVE_HEAD.
                String headPath = GlobalVariable.SAVE_HEAD + MD5Utils.GetMD5Code(url);
                final File file = new File(headPath);
                if (file.exists()) {
                    disPlayImage("file://" + file.getAbsolutePath(), imageView);
                } else {
                    displayImageFromNet(url, role, imageView, towardsAdmin);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDefaultHeadImg(String role, ImageView imageView, boolean towardsAdmin) {
        // Role checks come first, so towardsAdmin only matters for roles other than admin, agent
        // and end_user; role agent with towardsAdmin true still gets the agent drawable.
        if (TextUtils.equals("admin", role)) {
            ImageLoader.getInstance().displayImage("drawable://2130903042", imageView);
        } else if (TextUtils.equals("agent", role)) {
            ImageLoader.getInstance().displayImage("drawable://2130903043", imageView);
        } else if (TextUtils.equals("end_user", role)) {
            ImageLoader.getInstance().displayImage("drawable://2130903168", imageView);
        } else if (TextUtils.equals("system", role) || towardsAdmin) {
            ImageLoader.getInstance().displayImage("drawable://2130903219", imageView);
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130903167", imageView);
        }
    }

    private void displayImageFromNet(final String url, final String role, final ImageView imageView, final boolean towardsAdmin) {
        ImageLoader.getInstance().displayImage(url, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // A failed download shows the same default as an empty url would.
                setDefaultHeadImg(role, imageView, towardsAdmin);
            }

            @Override
            public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                // Stores the bitmap under the MD5 of the url, the same name loadHeadImg appends to
                // SAVE_HEAD when checking for a cached copy.
                FileUtils.storeHeadImage(bitmap, MD5Utils.GetMD5Code(url));
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });

    }

    /**
     * Pauses the shared loader; resume must be called to let pending loads continue.
     */
    public void onPause(){
        imageLoader.pause();
    }

    public void resume(){
        imageLoader.resume();
    }
}
