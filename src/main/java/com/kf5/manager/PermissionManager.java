package com.kf5.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: check a group, or ask for it and run a callback once all are granted.
 */
public class PermissionManager {

    /** Reading picked files and saving downloads and caches. */
    public static final String[] PERMISSION_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** System camera writing the photo into the app's storage folder. */
    public static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** Chat camera: photos and videos with sound, saved to storage. */
    public static final String[] PERMISSION_CUSTOM_CAMERA = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** Voice messages, recorded into the storage folder. */
    public static final String[] PERMISSION_RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** VoIP calls. */
    public static final String[] PERMISSION_YTX_CALL = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE};

    private static final String FRAGMENT_TAG = "permission_request";
    private static final int REQUEST_CODE = 0x3f1;

    private PermissionManager() {
    }

    /**
     * Called once every asked permission is granted; never called when one is refused.
     */
    public interface OnPermissionResult {
        void onPermissionGranted();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs result right away when everything is granted; otherwise shows the system request on
     * the activity behind context and runs result if the user grants all. Without an activity
     * (e.g. the application context) nothing can be asked and result is not run.
     */
    public static void requestPermission(Context context, OnPermissionResult result, String... permissions) {
        if (hasPermissions(context, permissions)) {
            result.onPermissionGranted();
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.result = result;
        Bundle args = new Bundle();
        args.putStringArray("permissions", permissions);
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Invisible fragment that owns one request, so the answer comes back to it rather than to
     * the activity.
     */
    public static class RequestFragment extends Fragment {
        private OnPermissionResult result;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (result == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Re-created after the process died: the callback is gone.
                remove();
                return;
            }
            requestPermissions(getArguments().getStringArray("permissions"), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            remove();
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                granted &= grantResult == PackageManager.PERMISSION_GRANTED;
            }
            if (granted && result != null) {
                result.onPermissionGranted();
            }
        }

        private void remove() {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
