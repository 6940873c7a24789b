/*
 * Sends each camera request through a permission check, then adds a headless CaptureFragment to
 * the activity's framework fragment manager. That fragment creates the target file and starts the
 * camera intent with a content Uri. When the answer comes, it removes itself and forwards type and
 * path either to a support Fragment target or, through a PendingIntent result, to the activity.
 * Request code, type and path travel in the fragment's arguments, so they survive a re-creation
 * while the camera is open.
 */
package com.kf5.manager;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.kf5.model.service.GlobalVariable;
import com.kf5.utils.FileProviderUtil;
import com.kf5.utils.LogUtils;
import com.kf5.view.MessageBox;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo (or records a video) with the system camera. The caller's onActivityResult gets
 * requestCode with RESULT_OK and an Intent whose extras are "type" ("image" or "video") and
 * "path" (the saved file). Nothing comes back when the user cancels.
 */
public class CameraDisplayManager {

    private static final String FRAGMENT_TAG = "camera_request";
    /**
     * Request code used only for the camera intent and checked in onActivityResult; the caller's
     * own code travels in the arguments.
     */
    private static final int CAMERA_REQUEST = 0x3f2;
    private static final String TYPE_IMAGE = "image";
    private static final String TYPE_VIDEO = "video";

    private CameraDisplayManager() {
    }

    /**
     * Photo only; the result goes to fragment.onActivityResult.
     */
    public static void cameraDisplayOnlyPictureFeature(final android.support.v4.app.Fragment fragment, final int requestCode) {
        final Activity activity = fragment.getActivity();
        // A detached fragment has no activity, so the request is dropped and no result comes back.
        if (activity == null) {
            return;
        }
        // The camera starts only from the permission callback.
        PermissionManager.requestPermission(activity,
                () -> start(activity, fragment, requestCode, TYPE_IMAGE), PermissionManager.PERMISSION_CAMERA);
    }

    /**
     * Lets the user choose between a photo and a video; the result goes to
     * activity.onActivityResult.
     */
    public static void cameraDisplayBothFeatures(final Activity activity, final int requestCode) {
        // Position 0 picks a photo; any other position picks a video.
        new MessageBox(activity).setItems(new CharSequence[]{"拍照", "录像"}, (messageBox, position) -> {
            messageBox.dismiss();
            PermissionManager.requestPermission(activity,
                    () -> start(activity, null, requestCode, position == 0 ? TYPE_IMAGE : TYPE_VIDEO),
                    PermissionManager.PERMISSION_CUSTOM_CAMERA);
        }).show();
    }

    private static void start(Activity activity, android.support.v4.app.Fragment target, int requestCode, String type) {
        // A finishing activity cannot host the fragment, so nothing starts and no result comes
        // back.
        if (activity.isFinishing()) {
            return;
        }
        CaptureFragment fragment = new CaptureFragment();
        // target is a plain field, not an argument; when it is null, the result goes to the
        // activity.
        fragment.target = target;
        Bundle args = new Bundle();
        args.putInt("request_code", requestCode);
        args.putString("type", type);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Invisible fragment that starts the camera and turns its answer into the type/path result.
     */
    public static class CaptureFragment extends Fragment {
        private android.support.v4.app.Fragment target;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                // Re-created while the camera was open; the camera answer still comes here.
                return;
            }
            boolean image = TYPE_IMAGE.equals(getArguments().getString("type"));
            // Locale.US keeps the digits ASCII on every device; for example, a photo becomes IMG_
            // followed by the yyyyMMdd_HHmmss stamp and .jpg.
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            File file = new File(GlobalVariable.SAVE + "CAMERA/", (image ? "IMG_" : "VID_") + stamp + (image ? ".jpg" : ".mp4"));
            // The result of mkdirs is ignored; when the directory already exists, it returns false
            // and nothing changes.
            file.getParentFile().mkdirs();
            try {
                // A failed create is only logged, and the camera is still started with the file's
                // Uri.
                file.createNewFile();
            } catch (IOException e) {
                LogUtils.printf("创建拍照文件失败", e);
            }
            // The path is kept in the arguments rather than a field, so onActivityResult can read
            // it after a re-creation.
            getArguments().putString("path", file.getAbsolutePath());
            Intent intent = new Intent(image ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
            // The camera app writes into this Uri, which is why the flags below grant it read and
            // write access.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtil.getUriFromFile(getActivity(), file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivityForResult(intent, CAMERA_REQUEST);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "未找到可用的相机", Toast.LENGTH_SHORT).show();
                file.delete();
                remove();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != CAMERA_REQUEST) {
                return;
            }
            Activity activity = getActivity();
            // The fragment is removed before the answer is checked, so it goes away whatever the
            // outcome.
            remove();
            File file = new File(getArguments().getString("path"));
            // A cancel, any non-OK code or an empty file deletes the file and sends nothing. For
            // example, a cancelled shot leaves the zero-length file from onCreate, and it is
            // deleted here.
            if (resultCode != Activity.RESULT_OK || file.length() == 0) {
                file.delete();
                return;
            }
            int callerCode = getArguments().getInt("request_code");
            Intent result = new Intent();
            result.putExtra("type", getArguments().getString("type"));
            result.putExtra("path", file.getAbsolutePath());
            // A support Fragment target receives the caller's code directly; without one, the
            // activity receives it.
            if (target != null) {
                target.onActivityResult(callerCode, Activity.RESULT_OK, result);
            } else if (activity != null) {
                try {
                    // Delivers the result to the activity's own onActivityResult; the result
                    // extras are filled in on send, so the PendingIntent must be mutable.
                    int flags = PendingIntent.FLAG_ONE_SHOT
                            | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
                    // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
                    activity.createPendingResult(callerCode, new Intent(), flags)
                            .send(activity, Activity.RESULT_OK, result);
                } catch (PendingIntent.CanceledException e) {
                    LogUtils.printf("拍照结果返回失败", e);
                }
            }
        }

        private void remove() {
            // getFragmentManager is null once the fragment is detached, and then there is nothing
            // to remove.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
