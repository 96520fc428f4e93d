/*
 * Supplies the bus business line's per-stage server settings. The constructor passes a package
 * key, the stage name and a new EnvironmentSettings to ServerEnvConfig, then registers the
 * instance with the EnvironmentManager singleton. Six overrides each return the ServerConfig for
 * one stage from dev to pro, and vuat reuses the uat servers. getExtraParams tags requests with
 * the BUS biz type.
 */
package com.cytavel.gateway.enviroment.bus;

import com.cytavel.gateway.h5.ServerEnvConfig;
import com.cytavel.gateway.h5.EnvironmentManager;
import com.cytavel.gateway.h5.ServerConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

/**
 * 公交环境配置
 */
public class BusEnvironment extends ServerEnvConfig {

    public BusEnvironment(String envName) {
        super("com.cytavel.bus", envName, new EnvironmentSettings(envName));
        // Registration runs after the super call, so the manager receives an instance already
        // built with this package key, stage name and settings.
        EnvironmentManager.getInstance().register(this);
    }

    @Override
    protected ServerConfig getDevConfig() {
        // The dev server is reached over plain http at a numeric address with an explicit port,
        // unlike the https hosts of later stages.
        return ServerConfig.create(
                "http://203.0.113.10:13030",
                "",
                -1,
                "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatConfig() {
        return ServerConfig.create(
                "https://fat-busgw.mobility.example",
                "",
                -1,
                "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatConfig() {
        return ServerConfig.create(
                "https://uat-busgw.mobility.example",
                "",
                -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVuatConfig() {
        return ServerConfig.create(
                "https://uat-busgw.mobility.example",
                "",
                -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreConfig() {

        return ServerConfig.create(
                "https://pre-busgw.mobility.example",
                "",
                -1,
                "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getProConfig() {

        return ServerConfig.create(
                "https://busgogw.mobility.example",
                "",
                -1,
                "https://ubt.mobility.example/yukon_logging");
    }

    public boolean isTestEnvironment() {
        // Only dev, devTest and fat count as test stages. uat, vuat, pre, pro and a null name all
        // give false, because equals is invoked on the literals.
        return "dev".equals(envName) || "devTest".equals(envName) || "fat".equals(envName);
    }

    @Override
    protected String getBaseUrl() {
        // This is plain concatenation, so a default URL that ends in a slash yields a double slash
        // before api.
        return settings.getDefaultServerUrl() + "/api";
    }

    @Override
    protected String getExtraParams() {
        return BizTypeEnum.BUS.getBizType();
    }
}
