/*
 * Keeps the application context and a FrameAppConfig in static fields, so any code can read the
 * debug, log and test-environment flags, the channel, the app key and the server URL without
 * passing them around. init must run before anything else. Until then every getter except
 * getContext dereferences a null field and throws NullPointerException, and getContext returns
 * null.
 */
package com.qualedex.component.app;

import android.app.Application;
import android.content.Context;

/**
 * <b>AppHolder</b><br>
 */

public final class AppHolder {

    private static FrameAppConfig configuration;

    private static Context context;

    private static AppHolder instance;

    /**
     * Only the first call builds the holder. Later calls return that same instance and ignore
     * their arguments, so the configuration cannot be replaced after start-up.
     */
    public static AppHolder init(Application application, FrameAppConfig configuration) {
        if (instance == null) {
            instance = new AppHolder(application, configuration);
        }
        return instance;
    }

    private AppHolder(Application application, FrameAppConfig configuration) {
        // The application context is kept rather than an activity's, so this static reference
        // lives as long as the process.
        context = application.getApplicationContext();
        AppHolder.configuration = configuration;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isDebug() {
        return configuration.isDebug();
    }

    public static boolean isLogEnabled() {
        return configuration.isLogEnabled();
    }

    public static boolean isTestEnv() {
        return configuration.isTestEnv();
    }

    public static String getChannel() {
        return configuration.getChannel();
    }

    public static String getAppKey() {
        return configuration.getAppKey();
    }

    public static String getServerUrl() {
        return configuration.getServerUrl();
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
