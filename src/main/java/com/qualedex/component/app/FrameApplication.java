/*
 * An abstract Application base whose onCreate asks the subclass for its FrameAppConfig and passes
 * it, together with this application, to AppHolder.init.
 */
package com.qualedex.component.app;

import android.app.Application;

/**
 * <b>FrameApplication</b><br>
 * Application 基类：启动时构建配置并初始化 AppHolder。
 */
public abstract class FrameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.init(this, createAppConfig());
    }

    public abstract FrameAppConfig createAppConfig();
}
