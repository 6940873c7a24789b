package com.kf5.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.kf5.manager.PermissionManager;
import com.norrelin.ui.MultiImageSelectorActivity;

import java.io.File;
import java.io.IOException;

/**
 * Gets image from camera or album : realize the dynamic permission management.
 */
public class PhotoUtils {
    private PhotoUtils(){

    }

    /**
     * The file of the latest capture, shared across all callers; it is never cleared.
     */
    private static File picFile;

    /**
     * Opens the camera, asking for camera permission first if it is missing; the photo is written
     * to filePath, whose file is returned.
     */
    public static File startTakePicture(final Activity activity, final String filePath, final int REQUEST_CODE){
        if (PermissionManager.hasPermissions(activity,PermissionManager.PERMISSION_CAMERA)){
            picFile = capturePicture(activity,filePath,REQUEST_CODE);
        }else {
            // The capture starts later, once allowed; the photo will still go to filePath.
            picFile = new File(filePath);
            PermissionManager.requestPermission(activity, new PermissionManager.OnPermissionResult() {
                @Override
                public void onPermissionGranted() {
                    picFile = capturePicture(activity,filePath,REQUEST_CODE);
                }
            },PermissionManager.PERMISSION_CAMERA);
        }
        return picFile;
    }

    public static void startChoseFile(final Activity activity,final String fileType,final int REQUEST_CODE){
        if (PermissionManager.hasPermissions(activity,PermissionManager.PERMISSION_STORAGE)){
            choseFile(activity,fileType,REQUEST_CODE);
        }else {
            PermissionManager.requestPermission(activity, new PermissionManager.OnPermissionResult() {
                @Override
                public void onPermissionGranted() {
                    choseFile(activity,fileType,REQUEST_CODE);
                }
            },PermissionManager.PERMISSION_STORAGE);
        }
    }

    private static void choseFile(Activity activity,String fileType,int REQUEST_CODE){
        Intent intent = new Intent();
        intent.setType(fileType);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(intent,REQUEST_CODE);
    }

    private static File capturePicture(Activity activity,String filePath,int REQUEST_CODE){
        File file = new File(filePath);
        // Parent directories are created only when the file itself is absent; a missing parent
        // makes getParentFile() return null.
        if(!file.exists()){
            file.getParentFile().mkdirs();
        }
        try {
            // The file is created before the camera starts; a failure is only printed, and the
            // intent is still sent.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output location is passed as a provider URI from FileProviderUtil rather than a raw
        // path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtil.getUriFromFile(activity,file));
        activity.startActivityForResult(intent,REQUEST_CODE);
        return file;
    }

    /**
     * Opens the in-app selector limited to one picture with the camera entry hidden.
     */
    public static void toImageSelectorActivity(Activity activity, int RequestCode){
        Intent intent = new Intent(activity,MultiImageSelectorActivity.class);
        //Whether to show camera, if it is true, it will display.
        intent.putExtra("show_camera", false);
        // Maximum number of pictures can be selected
        intent.putExtra("max_select_count", 1);
        // Select mode
        intent.putExtra("select_count_mode", 1);
        activity.startActivityForResult(intent, RequestCode);
    }
}
