/*
 * Builds the app's dialogs: a loading dialog and SimpleDialog variants with one or two buttons.
 * Every button handler dismisses its dialog first and then calls the caller's listener if one was
 * given, so a null listener just closes the dialog. The resource-id variants resolve their text
 * with getString and hand it to createOkDialog.
 */
package com.qualedex.myapplication.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.qualedex.component.widget.dialog.LoadingDialog;
import com.qualedex.component.widget.dialog.SimpleDialog;

public class DialogHelper {

    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog progressDlg = new LoadingDialog(context, msg);
        // A touch outside the loading dialog does not close it.
        progressDlg.setCanceledOnTouchOutside(false);
        return progressDlg;
    }

    /**
     * Labels are plain strings here, and the right label goes to the positive button; unlike the
     * other builders, this one leaves outside touches at the dialog's default.
     */
    public static Dialog createTwoButtonDialog(Context context, String right, final View.OnClickListener rightListener, String left, final View.OnClickListener leftListener, String title, String content) {
        final SimpleDialog dialog = new SimpleDialog(context, 1);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setPositiveButton(right, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the dialog closes even when the listener is
                // null or throws.
                dialog.dismiss();
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
            }
        });
        dialog.setNegativeButton(left, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
            }
        });
        return dialog;
    }

    /**
     * Same two-button layout, but the title and content go to the constructor and the button
     * labels are ints; left is the negative (cancel) button and right the positive one.
     */
    public static Dialog createDialogWithCancel(Context context, String title, String content, int right, final View.OnClickListener okListener, int left, final View.OnClickListener cancelListener) {
        final SimpleDialog dlg = new SimpleDialog(context, 1, title,
                content);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setNegativeButton(left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        dlg.setPositiveButton(right, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        return dlg;
    }

    /**
     * Creates a one-button dialog whose content is a string resource.
     */
    public static Dialog createDialogWithResContent(Context context, String title,
                                                    int content, int right, final View.OnClickListener okListener) {
        return createOkDialog(context, title, getString(context, content), right, okListener);
    }

    /**
     * Mirror of createDialogWithResContent: here the title is the resource id and the content a
     * plain string.
     */
    public static Dialog createDialogWithResTitle(Context context, int title,
                                                  String content, int right, final View.OnClickListener okListener) {
        return createOkDialog(context, getString(context, title), content, right, okListener);
    }

    public static Dialog createOkDialog(Context context, String title, String content, int right, final View.OnClickListener okListener) {
        // Adds a single positive button and turns off closing by an outside touch.
        final SimpleDialog dlg = new SimpleDialog(context, 2, title,
                content);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setPositiveButton(right, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        return dlg;
    }

    private static String getString(Context context, int resId) {
        // Resolves through the context's resources, so an unknown id fails here rather than inside
        // the dialog.
        return context.getResources().getString(resId);
    }
}
