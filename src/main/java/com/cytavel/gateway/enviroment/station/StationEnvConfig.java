/*
 * Supplies the station service's server settings for each deployment stage to the shared
 * ServerEnvConfig base, one ServerConfig per stage override. The constructor passes a fixed key,
 * the group and a new EnvironmentSettings to the base, then registers the instance with the
 * EnvironmentManager singleton. getServerUrl builds the URL from the settings object rather than
 * from the stage configs, and getExtraParams tags the config with the station biz type.
 */
package com.cytavel.gateway.enviroment.station;

import com.cytavel.gateway.h5.EnvironmentManager;
import com.cytavel.gateway.h5.ServerConfig;
import com.cytavel.gateway.h5.ServerEnvConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

public class StationEnvConfig extends ServerEnvConfig {

    public StationEnvConfig(String group) {
        super("com.cytavel.station", group, new EnvironmentSettings(group));
        // Registration happens inside the constructor, so every new instance is registered at once
        // and nothing more is needed from the caller.
        EnvironmentManager.getInstance().register(this);
    }

    @Override
    protected ServerConfig getProConfig() {
        // Every stage here passes an empty second argument and -1 as the third; only the two URLs
        // differ between stages.
        return ServerConfig.create("https://spacexapi.platform.example/api", "",
                -1, "https://ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getDevConfig() {
        return ServerConfig.create("https://dev-spacexapi.platform.example/api", "",
                -1, "https://dev-ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatConfig() {
        return ServerConfig.create("https://fat-spacexapi.platform.example/api", "",
                -1, "https://fat-ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatConfig() {
        return ServerConfig.create("https://uat-spacexapi.platform.example/api", "",
                -1, "https://uat-ubt.platform.example/yukon_logging");
    }

    /**
     * VUAT reuses the UAT API and logging URLs unchanged.
     */
    @Override
    protected ServerConfig getVuatConfig() {
        return ServerConfig.create("https://uat-spacexapi.platform.example/api", "",
                -1, "https://uat-ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreConfig() {
        return ServerConfig.create("https://pre-spacexapi.platform.example/api", "",
                -1, "https://pre-ubt.platform.example/yukon_logging");
    }

    @Override
    public String getServerUrl() {
        // Appends "/api" to the default server URL held by the EnvironmentSettings given to the
        // constructor.
        return settings.getDefaultServerUrl() + "/api";
    }

    public boolean isDevEnvironment() {
        // Literal-first equals makes a null env give false instead of throwing; "dev", "devTest"
        // and "fat" count as development, while "uat", "pre" and others do not.
        return "dev".equals(env) || "devTest".equals(env) || "fat".equals(env);
    }

    @Override
    protected String getExtraParams() {
        return BizTypeEnum.STATION.getBizType();
    }


}
