/*
 * Lazily created singleton over the app's shared preferences. It reports whether the first-run
 * flag is set and whether the installed version code differs from the one seen last time.
 */
package com.qualedex.myapplication;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualedex.component.app.AppHolder;
import com.qualedex.component.util.AppUtils;
import com.qualedex.component.util.PreferenceFactory;

/**
 * 应用配置信息
 *
 */
public class AppPreferences {

    private static AppPreferences instance = null;

    private final Context context;

    private SharedPreferences preferences;

    private AppPreferences(Context context) {
        this.context = context;
        preferences = PreferenceFactory.getInstance(context).getPreferences();
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences(AppHolder.getContext());
        }
        return instance;
    }

    public boolean isInitialized() {
        return preferences.getBoolean("preference_initialized", false);
    }

    /**
     * This call has a side effect: it stores the current version code before returning, so only
     * the first call after an upgrade returns true. For example, a fresh install has 0 stored, so
     * with a current code of 5 it returns true, and the next call returns false.
     */
    public boolean isVersionChanged() {
        int currVersionCode = AppUtils.getVersionCode(context);
        int lastVersionCode = preferences.getInt("preference_app_version_code", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("preference_app_version_code", currVersionCode);
        editor.commit();
        return lastVersionCode != currVersionCode;
    }
}
