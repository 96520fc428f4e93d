/*
 * Supplies the location business line's per-stage server settings. The constructor passes a
 * package key, the stage name and a new EnvironmentSettings to ServerEnvConfig, then registers
 * with the EnvironmentManager singleton. Dev shares the fat server. The uat, vuat and pre api
 * hosts use a different domain from the dev, fat and pro hosts. getBaseUrl appends "/api" to the
 * settings' default URL, and getExtraParams reports the LOCATION biz type.
 */
package com.cytavel.gateway.enviroment.location;

import com.cytavel.gateway.h5.ServerEnvConfig;
import com.cytavel.gateway.h5.EnvironmentManager;
import com.cytavel.gateway.h5.ServerConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

public class LocationEnvironment extends ServerEnvConfig {
    public LocationEnvironment(String envName) {
        super("com.cytavel.location", envName, new EnvironmentSettings(envName));
        EnvironmentManager.getInstance().register(this);
    }

    @Override
    protected ServerConfig getDevConfig() {
        // Dev reuses the fat api host and differs from getFatConfig only in the logging URL.
        return ServerConfig.create(
                "https://fat-location-based-services.mobility.example",
                "",
                -1,
                "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatConfig() {
        return ServerConfig.create(
                "https://fat-location-based-services.mobility.example",
                "",
                -1,
                "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatConfig() {

        // From uat through pre, the api host is on a different domain from the fat and pro hosts,
        // while the logging URLs stay on one domain for every stage.
        return ServerConfig.create(
                "https://uat-location-based-services.mobility-cn.example",
                "",
                -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVuatConfig() {

        return ServerConfig.create(
                "https://uat-location-based-services.mobility-cn.example",
                "",
                -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreConfig() {

        return ServerConfig.create(
                "https://pre-location-based-services.mobility-cn.example",
                "",
                -1,
                "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getProConfig() {
        return ServerConfig.create(
                "https://location-based-services.mobility.example",
                "",
                -1,
                "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getBaseUrl() {
        // The suffix is appended to the settings' default URL, not taken from the ServerConfig of
        // the stage.
        return settings.getDefaultServerUrl() + "/api";
    }

    public boolean isTestEnvironment() {
        // This returns true for dev, devTest and fat only; a null or unlisted name returns false.
        return "dev".equals(envName) || "devTest".equals(envName) || "fat".equals(envName);
    }

    @Override
    protected String getExtraParams() {
        return BizTypeEnum.LOCATION.getBizType();
    }
}
