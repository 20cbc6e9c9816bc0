/*
 * Holds application-wide settings in eight fields that are written only through the nested builder
 * and read through getters. FrameAppConfigBuilder creates one config instance up front. Each
 * setter writes straight into that instance and returns the builder for chaining, and build()
 * hands back the same instance. Booleans that are never set stay false and strings stay null.
 */
package com.qualedex.component.app;

/**
 * <b>FrameAppConfig</b><br>
 * 应用的全局配置，由 FrameApplication.createAppConfig() 构建后交给 AppHolder。
 */
public class FrameAppConfig {

    private boolean debug;
    private boolean logEnabled;
    private boolean testEnv;
    private String crashDir;
    private String logDir;
    private String channel;
    private String appKey;
    private String serverUrl;

    public boolean isDebug() {
        return debug;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isTestEnv() {
        return testEnv;
    }

    public String getCrashDir() {
        return crashDir;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * Every setter changes the one config object held by this builder. Calling a setter after
     * build() therefore still changes the object already returned, and a second build() returns
     * that same object rather than a copy.
     */
    public static class FrameAppConfigBuilder {

        private final FrameAppConfig config = new FrameAppConfig();

        public FrameAppConfigBuilder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public FrameAppConfigBuilder setLogEnabled(boolean logEnabled) {
            config.logEnabled = logEnabled;
            return this;
        }

        public FrameAppConfigBuilder setTestEnv(boolean testEnv) {
            config.testEnv = testEnv;
            return this;
        }

        public FrameAppConfigBuilder setCrashDir(String crashDir) {
            config.crashDir = crashDir;
            return this;
        }

        public FrameAppConfigBuilder setLogDir(String logDir) {
            config.logDir = logDir;
            return this;
        }

        public FrameAppConfigBuilder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public FrameAppConfigBuilder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public FrameAppConfigBuilder setServerUrl(String serverUrl) {
            config.serverUrl = serverUrl;
            return this;
        }

        /**
         * Returns the object without any checks, so null directories, keys or URLs pass through as
         * they are.
         */
        public FrameAppConfig build() {
            return config;
        }
    }
}
