/*
 * Dialog in the widget style showing a spinner with a message. A null or empty message hides the
 * text, so only the spinner shows. create is a static shortcut for the constructor.
 */
package com.qualedex.component.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualedex.myapplication.R;

/**
 * Spinner with an optional message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, CharSequence message) {
        super(context, R.style.WidgetDialog);
        setContentView(R.layout.dialog_loading);
        TextView messageView = (TextView) findViewById(R.id.tv_loading_message);
        messageView.setText(message);
        // TextUtils.isEmpty treats both null and "" as empty.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public static LoadingDialog create(Context context, CharSequence message) {
        return new LoadingDialog(context, message);
    }
}
