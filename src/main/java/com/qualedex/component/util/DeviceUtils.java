/*
 * Returns the device's ANDROID_ID, or a random UUID when that value is empty.
 */
package com.qualedex.component.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * ANDROID_ID；取不到时为随机UUID（调用方自行保存）
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The fallback is new on every call, so without saving it, callers get a different id each
        // time.
        return TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : id;
    }
}
