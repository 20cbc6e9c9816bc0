/*
 * Base activity that logs each lifecycle callback, records the current ActivityState, and keeps
 * itself in ActivityStack from onCreate until onDestroy. onCreate runs the subclass hooks
 * initView, initListener, initData and initPresenter in that order. Before each later hook it
 * checks whether finish() has been called, so a hook that finishes the activity skips the
 * remaining ones. It also resets resources to the default configuration and offers a helper that
 * hides the soft keyboard.
 */
package com.qualedex.component.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.qualedex.component.log.Logger;

/**
 * <b>FrameActivity</b><br>
 */
public abstract class FrameActivity extends Activity {

    protected final String tag = getClass().getSimpleName();

    protected InputMethodManager inputMethodManager;

    protected Activity activity;

    private ActivityState state = ActivityState.NONE;

    /**
     * Set only by the finish() override and read by onCreate between hooks; it is never reset to
     * false.
     */
    private boolean finishing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(tag, "onCreate");
        activity = this;
        state = ActivityState.CREATE;
        // Obtained before any subclass hook runs, so hooks and hideKeyboard can use it.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Registered before the hooks run, so the stack already holds this activity while they
        // execute.
        ActivityStack.getInstance().addActivity(this);

        initView();
        // If initView calls finish(), initListener, initData and initPresenter are all skipped.
        // The same check follows each later hook.
        if (!finishing) {
            initListener();
            if (!finishing) {
                initData();
                if (!finishing) {
                    initPresenter();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        state = ActivityState.START;
        Logger.d(tag, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        state = ActivityState.RESUME;
        Logger.d(tag, "onResume");
        Logger.logResume(tag);
    }

    @Override
    protected void onPause() {
        super.onPause();
        state = ActivityState.PAUSE;
        Logger.d(tag, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        state = ActivityState.STOP;
        Logger.d(tag, "onStop");
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy and before the state changes, so the stack stops listing
        // the activity as soon as destruction begins.
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
        state = ActivityState.DESTROY;
        Logger.d(tag, "onDestroy");
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        Logger.d(tag, "onUserInteraction");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.d(tag, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.d(tag, "onRestoreInstanceState");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d(tag, "onRestart");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.d(tag, "onBackPressed");
    }

    @Override
    public void finish() {
        finishing = true;
        Logger.d(tag, "activity finish");
        super.finish();
    }

    /**
     * On every call, a fresh Configuration reset by setToDefaults is applied to the shared
     * Resources. Values such as the user's font scale are therefore replaced with defaults each
     * time resources are fetched.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    protected void hideKeyboard() {
        // Does nothing when no view has focus or the focused view has no window token.
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Called first in onCreate, after the activity is registered in ActivityStack; calling
     * finish() here cancels the three hooks that follow.
     */
    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void initPresenter();
}
