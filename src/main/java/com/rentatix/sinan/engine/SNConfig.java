/*
 * Holds the engine's settings: app key, Retrofit and OkHttp instances, URL opener and base URL.
 * They are set through a chained Builder and then fixed. Fields are copied from the builder once,
 * when build() is called, so later builder calls do not change a built config. Nothing is
 * validated, so any setting left unset reads back as null.
 */
package com.rentatix.sinan.engine;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Has no setters; a different setting needs a new config built from a Builder.
 */
public class SNConfig {

    private String appKey;
    private Retrofit retrofit;
    private OkHttpClient okHttpClient;
    private UrlOpener urlOpener;
    private String baseUrl;

    public static Builder builder() {
        return new Builder();
    }

    private SNConfig(Builder builder) {
        this.appKey = builder.appKey;
        this.retrofit = builder.retrofit;
        this.okHttpClient = builder.okHttpClient;
        this.urlOpener = builder.urlOpener;
        this.baseUrl = builder.baseUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public UrlOpener getUrlOpener() {
        return urlOpener;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Each setter returns the same builder for chaining, and the builder can be reused to build
     * several configs with different values.
     */
    public static final class Builder {
        private String appKey;
        private Retrofit retrofit;
        private OkHttpClient okHttpClient;
        private UrlOpener urlOpener;
        private String baseUrl;

        private Builder() {
        }

        /**
         * Takes a snapshot of the builder's current values; calling it twice gives two configs
         * with the same values.
         */
        public SNConfig build() {
            return new SNConfig(this);
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder retrofit(Retrofit retrofit) {
            this.retrofit = retrofit;
            return this;
        }

        public Builder okHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public Builder urlOpener(UrlOpener urlOpener) {
            this.urlOpener = urlOpener;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }
    }
}
