package com.cytavel.bundlelibrary.env;

import com.cytavel.bundlelibrary.config.BaseUrlConfig;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.gateway.GatewayConfig;

/**
 * The environment of one module (bundle): its per-environment endpoints and its URL config, for an
 * env tag ("dev", "fat", "uat", "vuat", "pro").
 */
public abstract class EnvBundle extends BaseEnvConfig {

    public EnvBundle(String packageName, String env, BaseUrlConfig urlConfig) {
        super(packageName, env, urlConfig);
    }

    public BaseUrlConfig getUrlConfig() {
        return (BaseUrlConfig) getBaseH5Config();
    }

    public String getEnvironmentName() {
        return env;
    }

    /** The gateway address that this bundle's requests go to ("local": the one on this machine). */
    public String getApiUrl() {
        if (GatewayConfig.ENV_LOCAL.equals(env)) {
            return GatewayConfig.getInstance().getLocalHost() + "/api";
        }
        return "https://" + getEndpoints().getApiHost() + "/api";
    }

    /** The same gateway as a Retrofit base URL (which must end in "/"). */
    public String getBaseUrl() {
        return getApiUrl() + "/";
    }

    public String getUrl() {
        return getApiUrl();
    }

    public String getAppKey() {
        return getApiUrl();
    }

    public String getCacheKey() {
        return getApiUrl();
    }

    /** The app's own environment config, as the app registered it. */
    public BaseEnvConfig getConfig() {
        return EnvConfigRegistry.getInstance().getConfig();
    }

    /** A request found the session token invalid: the session is dropped. */
    public void handleTokenInvalid() {
        AccountManager.getInstance().getUserDBAccessor().clearSession();
    }
}
