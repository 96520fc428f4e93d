/*
 * Supplies the per-stage server settings for the hitchregistergw gateway. The constructor passes a
 * package key, the stage name and a new EnvironmentSettings to ServerEnvConfig, then registers
 * with the EnvironmentManager singleton. Dev shares the fat server and vuat shares the uat server.
 * The base URL is the settings' default URL plus "/api", and the extra params carry the biz type
 * of the HICTHREGISTERGW constant.
 */
package com.cytavel.gateway.enviroment.hitchregistergw;

import com.cytavel.gateway.h5.ServerEnvConfig;
import com.cytavel.gateway.h5.EnvironmentManager;
import com.cytavel.gateway.h5.ServerConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

public class HitchRegisterGwEnvironment extends ServerEnvConfig {
    public HitchRegisterGwEnvironment(String envName) {
        super("com.cytavel.hitchregistergw", envName, new EnvironmentSettings(envName));
        EnvironmentManager.getInstance().register(this);
    }

    @Override
    protected ServerConfig getDevConfig() {

        // Dev points at the fat server; only the logging URL differs from getFatConfig.
        return ServerConfig.create(
                "https://fat-hitchregistergw.mobility.example",
                "",
                -1,
                "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatConfig() {

        return ServerConfig.create(
                "https://fat-hitchregistergw.mobility.example",
                "",
                -1,
                "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatConfig() {

        return ServerConfig.create(
                "https://uat-hitchregistergw.mobility.example",
                "",
                -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVuatConfig() {

        // These are the same values as getUatConfig.
        return ServerConfig.create(
                "https://uat-hitchregistergw.mobility.example",
                "",
                -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreConfig() {
        return ServerConfig.create(
                "https://pre-hitchregistergw.mobility.example",
                "",
                -1,
                "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getProConfig() {
        return ServerConfig.create(
                "https://hitchregistergw.mobility.example",
                "",
                -1,
                "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getBaseUrl() {
        return settings.getDefaultServerUrl() + "/api";
    }

    public boolean isTestEnvironment() {
        // Because dev and fat share one server, both count as test stages here, along with
        // devTest; every other name, including null, gives false.
        return "dev".equals(envName) || "devTest".equals(envName) || "fat".equals(envName);
    }

    @Override
    protected String getExtraParams() {
        // Reports the biz type held by the HICTHREGISTERGW constant.
        return BizTypeEnum.HICTHREGISTERGW.getBizType();
    }
}
