/*
 * Maps each deployment stage to a walks API host for a ServerEnvConfig with the ROVER business
 * type, and registers itself with the shared EnvironmentManager on construction. Dev and devTest
 * reuse the fat host, and each remaining stage has its own host in the ServerConfig hooks.
 * getServerUrl and createServerInfo switch on the inherited env string with hard-coded URLs and
 * return the uat host for vuat, while getVuatConfig names a separate vuat host. Host changes
 * therefore have to be mirrored between the hooks and the two switches.
 */
package com.cytavel.gateway.enviroment.rover;

import com.cytavel.android.component.envrionment.storage.model.ServerInfo;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;
import com.cytavel.gateway.h5.EnvironmentManager;
import com.cytavel.gateway.h5.ServerConfig;
import com.cytavel.gateway.h5.ServerEnvConfig;

public class RoverEnvironment extends ServerEnvConfig {

    public RoverEnvironment(String currentEnv) {
        // Hands the package name, env name and a settings object built from the env to the
        // superclass, then registers this instance as the constructor's last step.
        super("com.hello.rover", currentEnv, new EnvironmentSettings(currentEnv));
        EnvironmentManager.getInstance().register(this);
    }


    @Override
    protected ServerConfig getDevConfig() {
        // Dev points at the fat API host but keeps the dev logging URL.
        return ServerConfig.create(
                // ServerUrl
                "https://fat-walks.example/api",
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
                "https://fat-walks.example/api",
                "",
                -1,
                "https://fat-tracking.example/logging"
        );
    }

    @Override
    protected ServerConfig getUatConfig() {
        return ServerConfig.create(
                "https://uat-walks.example/api",
                "",
                -1,
                "https://uat-tracking.example/logging"
        );
    }

    @Override
    protected ServerConfig getVuatConfig() {
        // This hook names a dedicated vuat host, whereas getServerUrl and createServerInfo return
        // the uat host when env is "vuat".
        return ServerConfig.create(
                "https://vuat-walks.example/api",
                "",
                -1,
                "https://uat-tracking.example/logging"
        );
    }


    @Override
    protected ServerConfig getPreConfig() {
        return ServerConfig.create(
                "https://pre-walks.example/api",
                "",
                -1,
                "https://pre-tracking.example/logging"
        );
    }

    @Override
    protected ServerConfig getProConfig() {
        return ServerConfig.create(
                "https://walks.example/api",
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
        // Delegates to getServerUrl, so the base URL is whatever that env switch returns.
        return getServerUrl();
    }

    @Override
    public String getBusinessUrl() {
        return "";
    }


    @Override
    public String getServerUrl() {
        // Exact, case-sensitive match on env. For example, "devTest" yields the fat host and
        // "vuat" the uat host. A null env throws NullPointerException.
        switch (this.env) {
            case "dev":
                return "https://fat-walks.example/api";
            case "devTest":
                return "https://fat-walks.example/api";
            case "fat":
                return "https://fat-walks.example/api";
            case "uat":
                return "https://uat-walks.example/api";
            case "vuat":
                return "https://uat-walks.example/api";
            case "pre":
                return "https://pre-walks.example/api";
            case "pro":
                return "https://walks.example/api";
        }
        // Any unlisted name, such as "prod" or "PRO", falls through to the production host.
        return "https://walks.example/api";
    }


    /**
     * Only "dev", "devTest", "fat", "uat", "vuat" and "pre" are matched. "pro" and anything else
     * take the production default.
     */
    @Override
    protected ServerInfo createServerInfo() {
        // The new entry carries the inherited package name and env, and the switch below sets only
        // its default URL.
        ServerInfo serverInfo = new ServerInfo(packageName, env);
        switch (this.env) {
            case "dev":
                serverInfo.setDefaultServerUrl("https://fat-walks.example/api");
                break;
            case "devTest":
                serverInfo.setDefaultServerUrl("https://fat-walks.example/api");
                break;
            case "fat":
                serverInfo.setDefaultServerUrl("https://fat-walks.example/api");
                break;
            case "uat":
            case "vuat":
                serverInfo.setDefaultServerUrl("https://uat-walks.example/api");
                break;
            case "pre":
                serverInfo.setDefaultServerUrl("https://pre-walks.example/api");
                break;
            default:
                serverInfo.setDefaultServerUrl("https://walks.example/api");
        }
        return serverInfo;
    }

    @Override
    protected String getBizType() {
        // Tags this config with the ROVER business type from the shared enum.
        return BizTypeEnum.ROVER.getBizType();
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
