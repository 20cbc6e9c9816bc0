/*
 * Tells whether the device runs API level 23 (Android 6.0) or later.
 */
package com.qualedex.component.util;

import android.os.Build;

/**
 * 系统版本
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * Android 6.0起，需在运行时申请权限
     */
    public static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
