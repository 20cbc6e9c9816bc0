/*
 * Bottom sheet built from dialog_publish that parses the chosen option's tag as an int and
 * forwards it to the listener set with setOnPublishPlatformListener.
 */
package com.qualedex.myapplication.ui.dialog;

import android.content.Context;

import com.qualedex.myapplication.R;

/**
 * 发布商品：1 淘城、2 微信朋友圈、3 淘宝、4 阿里巴巴
 */
public class PublishDialog extends BottomDialog {

    private OnPublishPlatformListener listener;

    public PublishDialog(Context context) {
        super(context, R.layout.dialog_publish);
    }

    public void setOnPublishPlatformListener(OnPublishPlatformListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onChoice(String choice) {
        if (listener != null) {
            // Tags must be numbers such as "1" to "4", or parseInt throws NumberFormatException.
            // With no listener set, the choice is ignored.
            listener.onPlatformSelected(Integer.parseInt(choice));
        }
    }

    public interface OnPublishPlatformListener {
        void onPlatformSelected(int platform);
    }
}
