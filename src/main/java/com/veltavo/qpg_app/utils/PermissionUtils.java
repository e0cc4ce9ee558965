/*
 * Maps a fixed list of runtime permissions to request codes, so the caller passes an index instead
 * of a permission name. requestPermission either reports an existing grant at once or asks the
 * system. The Activity must forward its onRequestPermissionsResult to requestPermissionsResult,
 * which then reports a granted result through the same PermissionGrant callback.
 */
package com.veltavo.qpg_app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限：请求码即 PERMISSIONS 的下标
 */
public class PermissionUtils {

    /**
     * Order matters: the array index is the request code, so 4 means CAMERA and valid codes run
     * from 0 to 8. Reordering entries changes what every caller's code asks for.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Called only on success; a denial produces no callback.
     */
    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * 已授予时直接回调，否则向系统请求，结果由 requestPermissionsResult 处理
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant) {
        // Out-of-range codes and a null activity are ignored silently, with no callback.
        if (activity == null || requestCode < 0 || requestCode >= PERMISSIONS.length) {
            return;
        }
        String permission = PERMISSIONS[requestCode];
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            // When the permission is already held, the callback runs synchronously inside this
            // call.
            grant.onPermissionGranted(requestCode);
        } else {
            // Only one permission is requested per call, and the array index is reused as the
            // system request code.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        if (activity == null || requestCode < 0 || requestCode >= PERMISSIONS.length) {
            return;
        }
        // Only the first result is checked, because requestPermission never asks for more than one
        // permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        }
    }
}
