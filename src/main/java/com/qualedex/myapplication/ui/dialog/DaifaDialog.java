/*
 * Bottom sheet built from dialog_daifa that turns the chosen option's tag into an int and passes
 * it to the listener set with setOnDaifaPlatformListener.
 */
package com.qualedex.myapplication.ui.dialog;

import android.content.Context;

import com.qualedex.myapplication.R;

/**
 * 一件代发：1 直接加订单、2 自定义代发
 */
public class DaifaDialog extends BottomDialog {

    private OnDaifaPlatformListener listener;

    public DaifaDialog(Context context) {
        super(context, R.layout.dialog_daifa);
    }

    public void setOnDaifaPlatformListener(OnDaifaPlatformListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onChoice(String choice) {
        if (listener != null) {
            // The tag has to be a decimal number such as "1" or "2"; anything else throws
            // NumberFormatException. With no listener set, the choice is dropped.
            listener.onPlatformSelected(Integer.parseInt(choice));
        }
    }

    public interface OnDaifaPlatformListener {
        void onPlatformSelected(int platform);
    }
}
