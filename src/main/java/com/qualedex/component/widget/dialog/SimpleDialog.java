/*
 * Message dialog whose type sets the buttons when it is built; the setters then fill in the title,
 * content, button texts and listeners. Nothing in this class dismisses the dialog when a button is
 * pressed, so a listener that should close it must call dismiss itself.
 */
package com.qualedex.component.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualedex.myapplication.R;

/**
 * Message dialog with a title and content. Type 1 has a negative (left) and a positive (right)
 * button; type 2 has the positive button alone.
 */
public class SimpleDialog extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final Button negativeButton;
    private final Button positiveButton;

    public SimpleDialog(Context context, int type) {
        super(context, R.style.WidgetDialog);
        setContentView(R.layout.dialog_simple);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        contentView = (TextView) findViewById(R.id.tv_dialog_content);
        negativeButton = (Button) findViewById(R.id.btn_dialog_negative);
        positiveButton = (Button) findViewById(R.id.btn_dialog_positive);
        // Only type 2 changes the layout; any other value, 1 included, keeps both buttons.
        if (type == 2) {
            negativeButton.setVisibility(View.GONE);
            // The divider is hidden together with the negative button.
            findViewById(R.id.view_dialog_divider).setVisibility(View.GONE);
        }
    }

    public SimpleDialog(Context context, int type, String title, String content) {
        // Builds the dialog for the type first, so the views exist before the texts are set.
        this(context, type);
        setTitle(title);
        setContent(content);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    public void setPositiveButton(int textResId, View.OnClickListener listener) {
        // Resolves the string resource through the context, then delegates to the String version.
        setPositiveButton(getContext().getString(textResId), listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }

    public void setNegativeButton(int textResId, View.OnClickListener listener) {
        // Resolves the string resource through the context, then delegates to the String version.
        setNegativeButton(getContext().getString(textResId), listener);
    }
}
