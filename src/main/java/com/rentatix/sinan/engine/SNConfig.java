package com.rentatix.sinan.engine;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Immutable settings, built only through Builder; unset fields stay null.
 */
public class SNConfig {

    private String appKey;
    private Retrofit retrofit;
    private OkHttpClient okHttpClient;
    private UrlOpener urlOpener;

    public static Builder builder() {
        return new Builder();
    }

    private SNConfig(Builder builder) {
        this.appKey = builder.appKey;
        this.retrofit = builder.retrofit;
        this.okHttpClient = builder.okHttpClient;
        this.urlOpener = builder.urlOpener;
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

    public static final class Builder {
        private String appKey;
        private Retrofit retrofit;
        private OkHttpClient okHttpClient;
        private UrlOpener urlOpener;

        private Builder() {
        }

        /**
         * No field is checked here, so any of them may be null.
         */
        public SNConfig build() {
            return new SNConfig(this);
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setRetrofit(Retrofit retrofit) {
            this.retrofit = retrofit;
            return this;
        }

        public Builder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public Builder setUrlOpener(UrlOpener urlOpener) {
            this.urlOpener = urlOpener;
            return this;
        }
    }
}
