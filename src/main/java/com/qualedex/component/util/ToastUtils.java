/*
 * Shows a short toast with the given text.
 */
package com.qualedex.component.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, CharSequence text) {
        // Toast needs a thread with a Looper, usually the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
