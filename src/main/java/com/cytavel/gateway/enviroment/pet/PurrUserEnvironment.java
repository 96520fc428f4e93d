/*
 * Supplies accounts API endpoints per deployment stage for a ServerEnvConfig with the PURR
 * business type, and registers itself with the shared EnvironmentManager on construction. dev,
 * devTest, fat, uat and vuat all use the uat accounts host, while pre and pro use the production
 * accounts host. Only the logging URL in each ServerConfig hook is stage-specific. getServerUrl
 * and createServerInfo repeat the host split in their own hard-coded switches, so a host change
 * must be made in those methods as well as in the hooks.
 */
package com.cytavel.gateway.enviroment.pet;

import com.cytavel.android.component.envrionment.storage.model.ServerInfo;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;
import com.cytavel.gateway.h5.EnvironmentManager;
import com.cytavel.gateway.h5.ServerConfig;
import com.cytavel.gateway.h5.ServerEnvConfig;

public class PurrUserEnvironment extends ServerEnvConfig {

    public PurrUserEnvironment(String currentEnv) {
        // Passes the same package name string as PurrEnvironment, so the two configs differ in
        // their class and in the API host they return.
        super("com.hello.purr", currentEnv, new EnvironmentSettings(currentEnv));
        EnvironmentManager.getInstance().register(this);
    }


    @Override
    protected ServerConfig getDevConfig() {
        // Dev already targets the uat accounts host, paired here with the dev logging URL.
        return ServerConfig.create(
                // ServerUrl
                "https://uat-accounts.example/api",
                // BusinessUrl
                "",
                // HOST ID
                -1,
                // UbtUrl
                "https://dev-tracking.example/logging"
        );
    }

    @Override
    protected ServerConfig getFatConfig() {
        return ServerConfig.create(
                "https://uat-accounts.example/api",
                "",
                -1,
                "https://fat-tracking.example/logging"
        );
    }

    @Override
    protected ServerConfig getUatConfig() {
        return ServerConfig.create(
                "https://uat-accounts.example/api",
                "",
                -1,
                "https://uat-tracking.example/logging"
        );
    }
    @Override
    protected ServerConfig getVuatConfig() {
        return ServerConfig.create(
                "https://uat-accounts.example/api",
                "",
                -1,
                "https://uat-tracking.example/logging"
        );
    }

    @Override
    protected ServerConfig getPreConfig() {
        // Pre uses the production accounts host with the pre logging URL.
        return ServerConfig.create(
                "https://accounts.example/api",
                "",
                -1,
                "https://pre-tracking.example/logging"
        );
    }

    @Override
    protected ServerConfig getProConfig() {
        return ServerConfig.create(
                "https://accounts.example/api",
                "",
                -1,
                "https://tracking.example/logging"
        );
    }

    @Override
    protected String getCustomUrl() {
        return "";
    }

    @Override
    protected String getBaseUrl() {
        // The base URL tracks getServerUrl's env switch, not the ServerConfig hooks.
        return getServerUrl();
    }

    @Override
    public String getBusinessUrl() {
        return "";
    }


    @Override
    public String getServerUrl() {
        // Five stage names fall through to the uat host. For example, "devTest" yields the uat
        // accounts URL, while "pre", "pro" or any unlisted name such as "staging" reaches the
        // production return below. A null env throws NullPointerException.
        switch (this.env) {
            case "dev":
            case "devTest":
            case "fat":
            case "uat":
            case "vuat":
                return "https://uat-accounts.example/api";
        }
        return "https://accounts.example/api";
    }

    /**
     * The same names as in getServerUrl map to uat; everything else gets the production default.
     */
    @Override
    protected ServerInfo createServerInfo() {
        // Keyed by the inherited package name and env; only the default server URL is filled in.
        ServerInfo serverInfo = new ServerInfo(packageName, env);
        switch (env) {
            case "dev":
            case "devTest":
            case "fat":
            case "uat":
            case "vuat":
                serverInfo.setDefaultServerUrl("https://uat-accounts.example/api");
                break;
            default:
                serverInfo.setDefaultServerUrl("https://accounts.example/api");
        }
        return serverInfo;
    }


    @Override
    protected String getBizType() {
        // Shares the PURR business type with PurrEnvironment.
        return BizTypeEnum.PURR.getBizType();
    }


    @Override
    public String getExtraConfig() {
        // No extra config or extra params are supplied; both methods return empty strings.
        return "";
    }

    @Override
    public String getExtraParams() {
        return "";
    }

}
