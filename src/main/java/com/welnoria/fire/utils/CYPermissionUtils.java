/*
 * Singleton that asks for the microphone (RECORD_AUDIO) permission at runtime and reports refusals
 * with short toasts. The caller invokes request, then passes the Activity's permission callback to
 * permissionResult. The two are matched by the fixed request code 100.
 */
package com.welnoria.fire.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class CYPermissionUtils {

    /**
     * Used both when requesting and when checking the result, so permissionResult ignores
     * callbacks with any other code.
     */
    private final int mRequestCode = 100;
    String permissions = Manifest.permission.RECORD_AUDIO;
    private static CYPermissionUtils cyPermission = new CYPermissionUtils();

    public static CYPermissionUtils getInstance() {
        return cyPermission;
    }

    public void request(Activity activity) {
        // Below API 23, permissions are granted at install time, so nothing is asked.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkRecordPermission = ContextCompat.checkSelfPermission(activity, permissions);
            if (checkRecordPermission != PackageManager.PERMISSION_GRANTED) {
                // When the system reports that a rationale should be shown, the permission was
                // denied earlier. In that case the method only shows a toast and returns without
                // asking again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                    Toast.makeText(activity, "权限取消，无法开启语音", Toast.LENGTH_SHORT).show();
                    return;
                }
                ActivityCompat.requestPermissions(activity, new String[]{permissions}, mRequestCode);
                return;
            }
        }
    }

    /**
     * Shows one toast for each denied entry. For example, results of granted and denied show one
     * toast, and an empty array from a cancelled request shows none.
     */
    public void permissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case mRequestCode:
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(activity, "权限获取失败，功能无法开启", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
