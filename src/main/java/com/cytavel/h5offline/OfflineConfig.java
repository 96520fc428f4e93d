/*
 * Holds the immutable settings for offline web packages: whether the feature is on, cache size,
 * environment, app id, network policy, preload flag, config server URL and event tracker.
 * Instances come only from Builder.build, because the constructor is private. build rejects a
 * missing app id or tracker and fills in a default server URL, then copies every builder field
 * into the final fields, so later builder changes don't reach a config that was already built.
 */
package com.cytavel.h5offline;

import android.text.TextUtils;

import okhttp3.OkHttpClient;

public class OfflineConfig {

    /**
     * Deployment stage of the offline package service; PRO is the builder default.
     */
    public static enum Env {
        DEV, FAT, UAT, PT, PRO
    }

    /**
     * Network condition for offline work; the builder defaults to ALL.
     */
    public static enum NetworkType {
        WIFI,ALL
    }

    public final boolean enabled;
    public final OkHttpClient client;
    public final long cacheSize;
    public final Env env;
    public final String appId;
    public final NetworkType networkType;
    public final boolean preloadEnabled;
    public final String serverUrl;
    /**
     * Package-private, unlike the other fields; code outside the package reads it through
     * getEventTracker.
     */
    final EventTracker2 eventTracker;

    private OfflineConfig(Builder builder) {
        enabled = builder.enabled;
        client = builder.client;
        cacheSize = builder.cacheSize;
        env = builder.env;
        appId = builder.appId;
        networkType = builder.networkType;
        preloadEnabled = builder.preloadEnabled;
        serverUrl = builder.serverUrl;
        eventTracker = builder.eventTracker;
    }

    public EventTracker2 getEventTracker() {
        return eventTracker;
    }

    public static class Builder {
        /**
         * 30 × 1024 × 1024 = 31,457,280 bytes (30 MiB); the L suffix keeps the product in long
         * arithmetic.
         */
        private static final long DEFAULT_CACHE_SIZE = 30L * 1024 * 1024;
        /**
         * Offline support stays off unless setEnabled(true) is called.
         */
        private boolean enabled = false;
        private OkHttpClient client;
        private long cacheSize = DEFAULT_CACHE_SIZE;
        private Env env = Env.PRO;
        private String appId;
        private NetworkType networkType = NetworkType.ALL;
        private boolean preloadEnabled;
        private String serverUrl;
        private EventTracker2 eventTracker;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        private Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setEnv(Env env) {
            this.env = env;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Writes the same field as setAppId, so whichever of the two is called last wins.
         */
        public Builder setAppIdAlias(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPreloadEnabled(boolean isOpen) {
            this.preloadEnabled = isOpen;
            return this;
        }

        private Builder setNetworkType(NetworkType type) {
            this.networkType = type;
            return this;
        }

        public Builder setServerUrl(String url) {
            this.serverUrl = url;
            return this;
        }

        public Builder setEventTracker(EventTracker2 tracker) {
            this.eventTracker = tracker;
            return this;
        }

        /**
         * Validation runs before any defaulting: an app id that is null or "" (TextUtils.isEmpty)
         * throws first, then a null tracker throws.
         */
        public OfflineConfig build() {

            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException("离线包appId不能为空");
            }
            if (eventTracker == null) {
                throw new RuntimeException("EventTracker不能为空");
            }

            // A null or empty server URL is replaced with the gateway URL, which is the same for
            // every env. The builder's own field is overwritten, so a reused builder keeps this
            // default.
            if (TextUtils.isEmpty(serverUrl)) {
                if (env == Env.PRO) {
                    serverUrl = "https://mobileconfig-gateway.platform.example/api";
                } else {
                    serverUrl = "https://mobileconfig-gateway.platform.example/api";
                }
            }
            // The new config copies the builder's fields at this moment.
            return new OfflineConfig(this);
        }
    }


}
