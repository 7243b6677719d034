package com.gallavik.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionUtils {
    private static final int REQUEST_CODE = 1001;
    /**
     * Only one request is tracked. A second request made before the result arrives replaces the
     * first callback, and the first is not called.
     */
    private static OnResult pending;

    public interface OnResult {
        void onResult(boolean allGranted);
    }

    /**
     * 没有要申请的权限或已全部授予时立即回调，否则在 onRequestPermissionsResult 中回调
     */
    public static void request(Activity activity, String[] permissions, OnResult callback) {
        boolean allGranted = true;
        // An empty permission array counts as all granted.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            callback.onResult(true);
            return;
        }
        pending = callback;
        // The result arrives in the activity's onRequestPermissionsResult, which must forward it
        // here.
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        boolean allGranted = true;
        // An empty grantResults array also counts as all granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        OnResult callback = pending;
        // Cleared before the callback runs, so the callback can start a new request.
        pending = null;
        callback.onResult(allGranted);
    }
}
