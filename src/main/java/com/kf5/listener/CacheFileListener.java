/*
 * Saves an attachment to the download folder when its view is clicked. onClick makes sure storage
 * permission is held, requesting it if needed and continuing in start once granted. start builds
 * the full URL and a destination named by the URL's MD5 plus the file type, and only shows a toast
 * if that file already exists. Otherwise an image found in the image cache is copied, and anything
 * else is downloaded, each after the user confirms in a MessageBox.
 */
package com.kf5.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.kf5.internet.Kf5Interface;
import com.kf5.internet.retrofit.HttpAPI;
import com.kf5.internet.retrofit.listener.SubscriberOnNextListener;
import com.kf5.internet.retrofit.subscriber.HttpSubscriber;
import com.kf5.manager.PermissionManager;
import com.kf5.model.service.GlobalVariable;
import com.kf5.utils.MD5Utils;
import com.kf5.utils.Utils;
import com.kf5.view.MessageBox;
import com.norrelin.ui.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * 下载缓存文件
 */
public class CacheFileListener extends BaseClickListener {
    /**
     * A relative value gets the download base from Kf5Interface prepended in start; an empty value
     * makes clicks do nothing.
     */
    private String url;
    /**
     * Only used to derive the file type, which becomes the destination's suffix and decides
     * whether the image cache is checked.
     */
    private String name;
    private MessageBox messageBox;
    /**
     * Lowercase dotted extensions, compared against the lowercased file type.
     */
    private static List<String> imageTypes = Arrays.asList(".jpeg", ".jpg", ".png");

    public CacheFileListener(Context context, String url, String name) {
        super(context);
        this.name = name;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // Without the permission the listener asks for it, and the callback resumes the same work
        // so the click is not lost.
        if (PermissionManager.hasPermissions(context, PermissionManager.PERMISSION_STORAGE)) {
            start();
        } else {
            PermissionManager.requestPermission(context,
                    new PermissionManager.OnPermissionResult() {
                        @Override
                        public void onPermissionGranted() {
                            //如果获取到权限，继续刚才的操作
                            start();
                        }
                    }, PermissionManager.PERMISSION_STORAGE);
        }
    }

    private void start() {
        try {
            if (TextUtils.isEmpty(url)) return;
            String type = Utils.getFileType(name);
            String downloadUrl;
            // Any value starting with "http", https included, is taken as absolute.
            if (this.url.startsWith("http")) {
                downloadUrl = url;
            } else {
                downloadUrl = Kf5Interface.getDownUrl(context) + url;
            }
            // Naming by the MD5 of the full URL maps the same URL to the same file each time,
            // which the exists check below relies on.
            File destFile = new File(GlobalVariable.DOWNLOAD_FILE, MD5Utils.GetMD5Code(downloadUrl) + type);
            if (destFile.exists()) {
                showToast(R.string.downed);
            } else {
                if (imageTypes.contains(type.toLowerCase())) {
                    // The image cache keys files by the same MD5 but without the type suffix, so a
                    // cached image can be copied without going to the network.
                    File cacheFile = new File(GlobalVariable.CACHE_IMG, MD5Utils.GetMD5Code(downloadUrl));
                    if (cacheFile.exists()) {
                        copyImageFile(cacheFile, destFile);
                    } else {
                        downLoadFile(destFile, downloadUrl);
                    }
                } else {
                    downLoadFile(destFile, downloadUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation, then downloads url through HttpAPI; the subscriber receives a local
     * path to the fetched data and copies it into file.
     */
    private void downLoadFile(final File file, final String url) {
        messageBox = new MessageBox(context);
        messageBox.setTitle("温馨提示")
                .setMessage("是否下载当前附件？")
                .setButton1("取消", null)
                .setButton2("确定", new MessageBox.onClickListener() {

                    @Override
                    public void onClick(MessageBox msgBox) {
                        msgBox.dismiss();
                        showToast(R.string.downing);
                        HttpAPI.getInstance(context).downLoadAttachment(
                                new HttpSubscriber(context, new SubscriberOnNextListener<String>() {
                                    @Override
                                    public void onNext(String path, boolean isCache) {
                                        InputStream fis = null;
                                        FileOutputStream fos = null;
                                        try {
                                            fis = new FileInputStream(path);
                                            // Creates missing parent folders before createNewFile,
                                            // which would otherwise fail when the download folder
                                            // does not exist yet.
                                            if (!file.exists()) {
                                                file.getParentFile().mkdirs();
                                            }
                                            file.createNewFile();
                                            fos = new FileOutputStream(file);
                                            // Copies in 2048-byte chunks; read returns -1 at end
                                            // of stream.
                                            byte[] b = new byte[2048];
                                            int j;
                                            while ((j = fis.read(b)) != -1) {
                                                fos.write(b, 0, j);
                                            }
                                            fos.flush();
                                            showToast(String.format(context.getString(R.string.downing_ok), file.getParent()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Deletes a partly written file so a later click does
                                            // not see it as already downloaded.
                                            file.delete();
                                            showToast("下载失败");
                                        } finally {
                                            try {
                                                if (fis != null) {
                                                    fis.close();
                                                }
                                                if (fos != null) {
                                                    fos.close();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }, HttpSubscriber.HttpRequestType.requestTypeWithNone()), url);
                    }
                });
        messageBox.show();
    }

    /**
     * Same confirmation as downLoadFile, but the image is copied from the local cache instead of
     * fetched.
     */
    private void copyImageFile(final File copyFile, final File toFile) {
        messageBox = new MessageBox(context);
        messageBox.setTitle("温馨提示")
                .setMessage("是否下载当前附件？")
                .setButton1("取消", null)
                .setButton2("确定", new MessageBox.onClickListener() {

                    @Override
                    public void onClick(MessageBox msgBox) {
                        msgBox.dismiss();
                        showToast(R.string.downing);
                        Utils.copyFile(copyFile, toFile);
                        showToast(String.format(context.getString(R.string.downing_ok), toFile.getParent()));
                    }
                });
        messageBox.show();
    }
}
