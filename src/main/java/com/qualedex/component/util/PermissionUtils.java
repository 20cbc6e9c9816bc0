/*
 * Static helpers for Android runtime permissions: hasPermissions checks whether every listed
 * permission is already granted, and requestPermissions asks the user for them. The answer comes
 * back to the activity under the given request code.
 */
package com.qualedex.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * 是否已有全部权限
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission that is not granted; with no permissions given, the loop
        // is skipped and the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
