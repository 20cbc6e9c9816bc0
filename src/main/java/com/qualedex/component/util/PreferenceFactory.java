/*
 * Wraps the app's default SharedPreferences with string get, put and remove helpers. Each
 * getInstance call builds a new wrapper, but every wrapper reads and writes the same default
 * preferences.
 */
package com.qualedex.component.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用默认的SharedPreferences
 */
public class PreferenceFactory {

    private final SharedPreferences preferences;

    private PreferenceFactory(Context context) {
        // The application context keeps the wrapper from holding on to an activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static PreferenceFactory getInstance(Context context) {
        return new PreferenceFactory(context);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * 没有时返回null
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following read already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
