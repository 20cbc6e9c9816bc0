// Plain stand-in for the Baidu map SDK's OpenClientUtil, not the SDK: asks the package manager
// whether the Baidu map app is installed.
package com.baidu.mapapi.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class OpenClientUtil {

    /**
     * The installed Baidu map app's version code, or 0 when it is not installed.
     */
    public static int getBaiduMapVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.baidu.BaiduMap", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
