/*
 * Supplies the pet app's API endpoints for each deployment stage on top of ServerEnvConfig, and
 * registers itself with the shared EnvironmentManager when it is built. The per-stage hooks return
 * fixed ServerConfig values made of an API URL, an empty business URL, host id -1 and a logging
 * URL. getServerUrl, getBaseUrl and createServerInfo instead pick an API URL by switching on the
 * inherited env string. Those switches hard-code their own URLs rather than calling the stage
 * hooks, so changing a host means editing both places.
 */
package com.cytavel.gateway.enviroment.pet;

import com.cytavel.android.component.envrionment.storage.model.ServerInfo;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;
import com.cytavel.gateway.h5.EnvironmentManager;
import com.cytavel.gateway.h5.ServerConfig;
import com.cytavel.gateway.h5.ServerEnvConfig;

public class PetEnvironment extends ServerEnvConfig {

    /**
     * Hands the package name, the env name and a settings object built from that same name to the
     * superclass, then registers this instance as the last step of construction.
     */
    public PetEnvironment(String currentEnv) {
        super("com.cytavel.pet", currentEnv, new EnvironmentSettings(currentEnv));
        EnvironmentManager.getInstance().register(this);
    }


    @Override
    protected ServerConfig getDevConfig() {
        // The four arguments follow the labels below: API URL, business URL (empty), host id -1
        // and logging URL. The other stage hooks use the same order.
        return ServerConfig.create(
                // ServerUrl
                "https://newdev-petapp.example/api",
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
                "https://fat-petapp.example/api",
                "",
                -1,
                "https://fat-tracking.example/logging"
        );
    }

    @Override
    protected ServerConfig getUatConfig() {
        return ServerConfig.create(
                "https://uat-petapp.example/api",
                "",
                -1,
                "https://uat-tracking.example/logging"
        );
    }

    @Override
    protected ServerConfig getVuatConfig() {
        // For vuat this hook gives a plain http host on port 8088, while getServerUrl and
        // createServerInfo return the uat host for that same env.
        return ServerConfig.create(
                "http://legacy.example:8088/api",
                "",
                -1,
                "https://uat-tracking.example/logging"
        );
    }

    @Override
    protected ServerConfig getPreConfig() {
        return ServerConfig.create(
                "https://pre-petapp.example/api",
                "",
                -1,
                "https://pre-tracking.example/logging"
        );
    }

    @Override
    protected ServerConfig getProConfig() {
        return ServerConfig.create(
                "https://petapp.example/api",
                "",
                -1,
                "https://tracking.example/logging"
        );
    }


    @Override
    protected String getCustomUrl() {
        // No custom URL is offered, so an empty string is returned for every env.
        return "";
    }

    @Override
    protected String getBaseUrl() {
        // Delegates to getServerUrl, so the base URL follows the env switch there and not any
        // ServerConfig from the stage hooks.
        return getServerUrl();
    }

    @Override
    public String getBusinessUrl() {
        return "";
    }


    @Override
    public String getServerUrl() {
        // Matches the env name exactly and case-sensitively. "devTest" reuses the dev host and
        // "vuat" the uat host. A switch on a null String throws NullPointerException, so env must
        // be non-null here.
        switch (this.env) {
            case "dev":
                return "https://newdev-petapp.example/api";
            case "devTest":
                return "https://newdev-petapp.example/api";
            case "fat":
                return "https://fat-petapp.example/api";
            case "uat":
                return "https://uat-petapp.example/api";
            case "vuat":
                return "https://uat-petapp.example/api";
            case "pre":
                return "https://pre-petapp.example/api";
            case "pro":
                return "https://petapp.example/api";
        }
        // Reached for any name not listed, such as "qa" or "Dev", which then gets the production
        // URL.
        return "https://petapp.example/api";
    }

    /**
     * Builds the default server entry for this package and env. Only six names are matched, so
     * "pro" and any other value take the production URL in the default branch.
     */
    @Override
    protected ServerInfo createServerInfo() {
        // The entry is keyed by the same package name and env as this config, and only its default
        // server URL is set below.
        ServerInfo serverInfo = new ServerInfo(this.packageName, this.env);
        switch (this.env) {
            case "dev":
                serverInfo.setDefaultServerUrl("https://newdev-petapp.example/api");
                break;
            case "devTest":
                serverInfo.setDefaultServerUrl("https://newdev-petapp.example/api");
                break;
            case "fat":
                serverInfo.setDefaultServerUrl("https://fat-petapp.example/api");
                break;
            case "uat":
            case "vuat":
                serverInfo.setDefaultServerUrl("https://uat-petapp.example/api");
                break;
            case "pre":
                serverInfo.setDefaultServerUrl("https://pre-petapp.example/api");
                break;
            default:
                serverInfo.setDefaultServerUrl("https://petapp.example/api");
        }
        return serverInfo;
    }

    @Override
    protected String getBizType() {
        // Tags this config with the PET business type from the shared enum.
        return BizTypeEnum.PET.getBizType();
    }


    @Override
    public String getExtraConfig() {
        // Neither extra config nor extra params are supplied, and both methods return empty
        // strings.
        return "";
    }

    @Override
    public String getExtraParams() {
        return "";
    }

}
