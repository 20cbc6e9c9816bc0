/*
 * Base for the app's activities: on creation it hides the action bar and turns on custom-view
 * mode, so a screen shows a bar only after setTitleBar, setCustomView or showActionBar. It reports
 * resume and pause to PageTracker. It keeps at most one loading dialog in a field that showLoading
 * fills and dismissLoading clears, and it dismisses that dialog again in onStop and onDestroy. It
 * calls hideKeyboard before every finish. Every action-bar helper does nothing when the theme
 * gives no action bar.
 */
package com.qualedex.myapplication.ui.base;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qualedex.component.app.activity.FrameActivity;
import com.qualedex.component.http.ComponentInitializer;
import com.qualedex.component.util.ToastUtils;
import com.qualedex.component.widget.actionbar.ActionBarLayout;
import com.qualedex.component.widget.dialog.LoadingDialog;
import com.qualedex.myapplication.util.PageTracker;

public abstract class BaseActivity extends FrameActivity {

    private ActionBar actionBar;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the action bar is already set up and hidden when the
        // parent's onCreate runs; an override of initActionBar runs at that same early point.
        initActionBar();
        super.onCreate(savedInstanceState);
    }

    protected void initActionBar() {
        actionBar = getActionBar();
        // getActionBar() is null when the theme has no action bar; every use below checks for
        // that.
        if (actionBar != null) {
            // 不显示应用程序图标,应用程序名
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeButtonEnabled(false);

            // 显示自定义View
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.hide();
        }
    }

    protected void showActionBar() {
        if (actionBar != null) {
            actionBar.show();
        }
    }

    protected void hideActionBar() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Builds a title bar whose back control calls finish, but does not install it; setTitleBar
     * builds the same bar and also puts it in the action bar and shows it.
     */
    protected ActionBarLayout createTitleLayout(String title) {
        ActionBarLayout layout = new ActionBarLayout(this);
        layout.setTitleAndBack(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return layout;
    }

    protected void setTitleBar(String title) {
        ActionBarLayout layout = new ActionBarLayout(this);
        layout.setTitleAndBack(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (actionBar != null) {
            actionBar.setCustomView(layout);
            actionBar.show();
        }
    }

    protected void setCustomView(View view) {
        if (actionBar != null) {
            actionBar.setCustomView(view);
            actionBar.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
    }

    @Override
    protected void onStop() {
        dismissLoading();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ComponentInitializer.release(this);
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    /**
     * Null or empty messages, or a finishing activity, produce no toast.
     */
    protected void showToast(String msg) {
        if (!isFinishing() && !TextUtils.isEmpty(msg)) {
            ToastUtils.show(activity, msg);
        }
    }

    protected void showLoading() {
        showLoading("");
    }

    protected void showLoading(CharSequence message) {
        showLoading(message, false);
    }

    protected void showLoading(CharSequence message, boolean cancelable) {
        // A new dialog is created only when none is showing, so a second call while one is up
        // keeps the first dialog and its message. The two shorter overloads pass an empty message
        // and make the dialog non-cancelable.
        if (!isFinishing() && (loadingDialog == null || !loadingDialog.isShowing())) {
            loadingDialog = LoadingDialog.create(activity, message);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(cancelable);
            loadingDialog.show();
        }
    }

    protected void dismissLoading() {
        // The field is cleared only after a showing dialog is dismissed, so the next showLoading
        // builds a fresh dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
