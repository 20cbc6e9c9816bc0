/*
 * Opens the phone dialer with a number filled in; nothing is dialled until the user confirms.
 */
package com.qualedex.component.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 电话
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * 打开拨号界面并填入号码，由用户确认拨打
     */
    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets a non-activity context, such as the application, start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
