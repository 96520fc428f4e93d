/*
 * Supplies the ecotaxi business line's per-stage server settings. The constructor passes a package
 * key, the stage name and a new EnvironmentSettings to ServerEnvConfig, then registers itself with
 * the EnvironmentManager singleton. Dev points at the same api server as fat, and vuat at the same
 * one as uat. The base URL is the settings' default URL plus "/api", and getExtraParams reports
 * the ECOTAXI biz type.
 */
package com.cytavel.gateway.enviroment.ecotaxi;

import com.cytavel.gateway.h5.ServerEnvConfig;
import com.cytavel.gateway.h5.EnvironmentManager;
import com.cytavel.gateway.h5.ServerConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

/**
 * @Description : ecotaxi 环境配置
 */
public class EcotaxiEnvironment extends ServerEnvConfig {
    public EcotaxiEnvironment(String envName) {
        super("com.cytavel.ecotaxi", envName, new EnvironmentSettings(envName));
        EnvironmentManager.getInstance().register(this);
    }

    @Override
    protected ServerConfig getDevConfig() {
        // Dev shares the fat api server but logs to the dev logging endpoint, so only the fourth
        // argument differs from getFatConfig.
        return ServerConfig.create(
                "https://fat-ecotaxiapi.mobility.example",
                "",
                -1,
                "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatConfig() {

        return ServerConfig.create(
                "https://fat-ecotaxiapi.mobility.example",
                "",
                -1,
                "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatConfig() {
        return ServerConfig.create(
                "https://uat-ecotaxiapi.mobility.example",
                "",
                -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVuatConfig() {

        // vuat has no server of its own and returns the same values as getUatConfig.
        return ServerConfig.create(
                "https://uat-ecotaxiapi.mobility.example",
                "",
                -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreConfig() {
        return ServerConfig.create(
                "https://pre-ecotaxiapi.mobility.example",
                "",
                -1,
                "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getProConfig() {
        return ServerConfig.create(
                "https://ecotaxiapi.mobility.example",
                "",
                -1,
                "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getBaseUrl() {
        // The base URL comes from the settings' default server URL, not directly from the stage
        // ServerConfig returned above.
        return settings.getDefaultServerUrl() + "/api";
    }

    public boolean isTestEnvironment() {
        // Returns true only for dev, devTest and fat; a null name gives false. Dev counts as a
        // test stage even though it uses the fat server.
        return "dev".equals(envName) || "devTest".equals(envName) || "fat".equals(envName);
    }

    @Override
    protected String getExtraParams() {
        return BizTypeEnum.ECOTAXI.getBizType();
    }
}
