/*
 * Application entry point that creates the app-wide managers, starts the shared components and the
 * Baidu map SDK, and exposes all of these through a static instance. Each time an activity other
 * than the splash or guide screen starts, it runs an upgrade check. It also offers app exit and
 * logout, and logout broadcasts the state change so that open screens can react.
 */
package com.qualedex.myapplication;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.qualedex.component.app.FrameAppConfig;
import com.qualedex.component.app.FrameApplication;
import com.qualedex.component.app.activity.ActivityStack;
import com.qualedex.component.http.ComponentInitializer;
import com.qualedex.myapplication.manager.FilterMenuCache;
import com.qualedex.myapplication.manager.NotificationHelper;
import com.qualedex.myapplication.manager.UserManager;
import com.qualedex.myapplication.navigation.Navigator;
import com.qualedex.myapplication.ui.splash.GuideActivity;
import com.qualedex.myapplication.ui.splash.SplashActivity;
import com.qualedex.myapplication.ui.upgrade.UpgradeChecker;

/**
 * 全局Application
 *
 */
public class K3Application extends FrameApplication {

    private static K3Application instance;
    private UserManager userManager;
    private FilterMenuCache dataManager;
    private NotificationHelper notificationHelper;

    public static K3Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned in onCreate so that getInstance, which static helpers such as Navigator rely
        // on, returns this object; it is null until then.
        instance = this;

        userManager = UserManager.getInstance(getApplicationContext());
        dataManager = FilterMenuCache.getInstance(getApplicationContext());
        notificationHelper = NotificationHelper.getInstance(getApplicationContext());

        // 初始化组件
        ComponentInitializer.init(this);
        SDKInitializer.initialize(getApplicationContext());

        // 注册生命周期回调
        registerLifecycleCallbacks();
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Splash and guide screens are excluded. Every other activity start, including
                // returning to an activity, creates a fresh checker and calls check with false on
                // it.
                if (!(activity instanceof SplashActivity) && !(activity instanceof GuideActivity)) {
                    upgradeChecker = new UpgradeChecker();
                    upgradeChecker.check(activity, false);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private UpgradeChecker upgradeChecker;

    @Override
    public FrameAppConfig createAppConfig() {
        // Debug and logging are switched off while the test-environment flag is on, and the crash
        // and log directories are given as relative paths.
        return new FrameAppConfig.FrameAppConfigBuilder()
                .setDebug(false)
                .setLogEnabled(false)
                .setTestEnv(true)
                .setCrashDir("cn.k3.jubao5/crash/")
                .setLogDir("cn.k3.jubao5/log/")
                // 服务器地址：默认本机，测试和启动命令用系统属性 k3.server.url 指向运行中的服务
                .setServerUrl(System.getProperty("k3.server.url", "http://127.0.0.1:8090/"))
                .build();
    }

    /**
     * 退出应用程序
     */
    public void exitApp() {
        // 退出程序，直接关闭所有页面
        ActivityStack.getInstance().finishAll();
        // All activities are finished first, so they close before the process exits with status 0.
        System.exit(0);
    }

    /**
     * The push alias is unbound and the session cleared before the broadcast, so receivers already
     * see the logged-out state.
     */
    public void logout() {
        userManager.unbindPushAlias();
        userManager.logout();
        Navigator.broadcastStateChanged(this);
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public FilterMenuCache getDataManager() {
        return dataManager;
    }

    public NotificationHelper getNotificationHelper() {
        return notificationHelper;
    }
}
