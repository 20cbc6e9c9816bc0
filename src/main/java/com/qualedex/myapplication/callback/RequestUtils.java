/*
 * Helpers for request headers: builds and caches the User-Agent string, escaping every character
 * of the device model that is not printable ASCII. A static list of latitude/longitude key-name
 * pairs is also kept here, seeded with a single entry.
 */
package com.qualedex.myapplication.callback;

import android.os.Build;
import android.text.TextUtils;

import com.qualedex.component.app.AppHolder;
import com.qualedex.component.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

final class RequestUtils {

    static List<LocationKeywords> locationKeys = new ArrayList<LocationKeywords>();


    public static class LocationKeywords {
        String latKeyword;
        String lonKeyword;

        public LocationKeywords(String latKeyword, String lonKeyword) {
            this.latKeyword = latKeyword;
            this.lonKeyword = lonKeyword;
        }
    }


    static {
        locationKeys.add(new LocationKeywords("lat", "lon"));
    }


    /**
     * Filled by the first getUserAgent call; later calls return it without reading build info or
     * screen size again.
     */
    static String userAgent = null;

    public static String getUserAgent() {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }

        String versionSDK = Build.VERSION.RELEASE;
        String phoneName = escapeUnicode(Build.MODEL);

        int width = ScreenUtils.getScreenWidth(AppHolder.getContext());
        int height = ScreenUtils.getScreenHeight(AppHolder.getContext());

        // Layout is K3APP 1.0.0/android <release>/<width>,<height>/<model>. For example, release
        // 9, a 1080x2340 screen and model AB-12 give K3APP 1.0.0/android 9/1080,2340/AB-12.
        StringBuffer buffer = new StringBuffer(80);
        buffer.append("K3APP ");
        buffer.append("1.0.0");
        buffer.append("/");
        buffer.append("android ");
        buffer.append(versionSDK);
        buffer.append("/");
        buffer.append(width + "," + height);
        buffer.append("/");
        buffer.append(phoneName);

        userAgent = buffer.toString();
        return userAgent;
    }

    /**
     * 将非可打印ASCII字符转义为Unicode转义形式
     */
    public static String escapeUnicode(String str) {
        StringBuffer ret = new StringBuffer();
        int maxLoop = str.length();
        for (int i = 0; i < maxLoop; i++) {
            char ch = str.charAt(i);
            if (ch > 0x1F && ch < 0x7F) {
                ret.append(ch);
            }
            else {
                ret.append(String.format("\\u%04x", Integer.valueOf(ch)));
            }
        }
        return ret.toString();
    }


}
