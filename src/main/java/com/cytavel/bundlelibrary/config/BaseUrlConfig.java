package com.cytavel.bundlelibrary.config;

import com.cytavel.bundlelibrary.env.BaseH5Config;

/**
 * A module's page addresses for one env tag: each short path resolves against the module's base
 * URL ({@link #getBaseUrl()}).
 */
public abstract class BaseUrlConfig extends BaseH5Config {

    public BaseUrlConfig(String packageName, String env) {
        super(packageName, env);
    }

    public String getEnvTag() {
        return env;
    }

    public String getUrl(String shortUrl) {
        return getH5Url(shortUrl);
    }

    public String getWebUrl(String shortUrl) {
        return getH5Url(shortUrl);
    }

    public String getApiUrl(String shortUrl) {
        return getH5Url(shortUrl);
    }
}
