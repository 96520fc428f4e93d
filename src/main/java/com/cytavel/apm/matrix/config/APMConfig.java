package com.cytavel.apm.matrix.config;

import android.app.Activity;

import com.cytavel.apm.matrix.provide.DefaultInfoProvider;
import com.cytavel.apm.nativemonitor.NativeCrashMonitorConfig;

/**
 * Which monitors HuskyAPM runs, and the app's info and env tag that its reports carry.
 */
public class APMConfig {
    public boolean enableCrash;
    public boolean enableFps;
    public boolean enableNetwork;
    public boolean enablePageLoad;
    public boolean enableStartup;
    public boolean enableEvilMethod;
    public boolean enableAnr;
    public boolean enableBattery;
    public NativeCrashMonitorConfig nativeCrashConfig;
    public DefaultInfoProvider infoProvider;
    public String envTag;
    public Class<? extends Activity> splashActivity;
    public String sessionDurationTime;

    public String getSessionDurationTime() {
        return sessionDurationTime;
    }

    public static class Builder {
        private final APMConfig config = new APMConfig();

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder enableCrash(boolean enable) {
            config.enableCrash = enable;
            return this;
        }

        public Builder enableFps(boolean enable) {
            config.enableFps = enable;
            return this;
        }

        public Builder enableNetwork(boolean enable) {
            config.enableNetwork = enable;
            return this;
        }

        public Builder enablePageLoad(boolean enable) {
            config.enablePageLoad = enable;
            return this;
        }

        public Builder enableStartup(boolean enable) {
            config.enableStartup = enable;
            return this;
        }

        public Builder enableEvilMethod(boolean enable) {
            config.enableEvilMethod = enable;
            return this;
        }

        public Builder enableAnr(boolean enable) {
            config.enableAnr = enable;
            return this;
        }

        public Builder enableBattery(boolean enable) {
            config.enableBattery = enable;
            return this;
        }

        public Builder nativeCrashConfig(NativeCrashMonitorConfig nativeCrashConfig) {
            config.nativeCrashConfig = nativeCrashConfig;
            return this;
        }

        public Builder infoProvider(DefaultInfoProvider provider) {
            config.infoProvider = provider;
            return this;
        }

        public Builder envTag(String envTag) {
            config.envTag = envTag;
            return this;
        }

        public Builder splashActivity(Class<? extends Activity> splashActivity) {
            config.splashActivity = splashActivity;
            return this;
        }

        public APMConfig build() {
            return config;
        }
    }
}
