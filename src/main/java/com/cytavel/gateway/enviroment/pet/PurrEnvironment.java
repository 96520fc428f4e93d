/*
 * Supplies rescue API endpoints per deployment stage for a ServerEnvConfig with the PURR business
 * type, and registers itself with the shared EnvironmentManager on construction. Only two API
 * hosts are used. dev, devTest, fat, uat and vuat take the uat host, while pre and pro take the
 * production host. The ServerConfig hooks and the hard-coded env switches in getServerUrl and
 * createServerInfo follow that same split. PurrUserEnvironment passes the same package name string
 * and business type but points at the accounts API.
 */
package com.cytavel.gateway.enviroment.pet;

import com.cytavel.android.component.envrionment.storage.model.ServerInfo;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;
import com.cytavel.gateway.h5.EnvironmentManager;
import com.cytavel.gateway.h5.ServerConfig;
import com.cytavel.gateway.h5.ServerEnvConfig;

public class PurrEnvironment extends ServerEnvConfig {

    public PurrEnvironment(String currentEnv) {
        super("com.hello.purr", currentEnv, new EnvironmentSettings(currentEnv));
        EnvironmentManager.getInstance().register(this);
    }


    @Override
    protected ServerConfig getDevConfig() {
        // Even the dev stage targets the uat API host; only the logging URL differs from stage to
        // stage.
        return ServerConfig.create(
                // ServerUrl
                "https://uat-rescue.example/api",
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
                "https://uat-rescue.example/api",
                "",
                -1,
                "https://fat-tracking.example/logging"
        );
    }

    @Override
    protected ServerConfig getUatConfig() {
        return ServerConfig.create(
                "https://uat-rescue.example/api",
                "",
                -1,
                "https://uat-tracking.example/logging"
        );
    }
    @Override
    protected ServerConfig getVuatConfig() {
        return ServerConfig.create(
                "https://uat-rescue.example/api",
                "",
                -1,
                "https://uat-tracking.example/logging"
        );
    }

    @Override
    protected ServerConfig getPreConfig() {
        // Pre shares the production API host but keeps its own pre logging URL.
        return ServerConfig.create(
                "https://rescue.example/api",
                "",
                -1,
                "https://pre-tracking.example/logging"
        );
    }

    @Override
    protected ServerConfig getProConfig() {
        return ServerConfig.create(
                "https://rescue.example/api",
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
        // Follows the switch in getServerUrl rather than a ServerConfig hook.
        return getServerUrl();
    }

    @Override
    public String getBusinessUrl() {
        return "";
    }


    @Override
    public String getServerUrl() {
        // The grouped cases fall through to a single return. For example, "fat" yields the uat
        // host, while "pre", "pro" or an unknown name such as "test" leave the switch and get the
        // production host. A null env throws NullPointerException.
        switch (this.env) {
            case "dev":
            case "devTest":
            case "fat":
            case "uat":
            case "vuat":
                return "https://uat-rescue.example/api";
        }
        return "https://rescue.example/api";
    }

    /**
     * As in getServerUrl, "pre", "pro" and unknown names take the production default.
     */
    @Override
    protected ServerInfo createServerInfo() {
        ServerInfo serverInfo = new ServerInfo(packageName, env);
        switch (env) {
            case "dev":
            case "devTest":
            case "fat":
            case "uat":
            case "vuat":
                serverInfo.setDefaultServerUrl("https://uat-rescue.example/api");
                break;
            default:
                serverInfo.setDefaultServerUrl("https://rescue.example/api");
        }
        return serverInfo;
    }


    @Override
    protected String getBizType() {
        // Shares the PURR business type with PurrUserEnvironment.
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
