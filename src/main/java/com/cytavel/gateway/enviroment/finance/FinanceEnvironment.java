/*
 * Supplies the finance business line's per-stage server settings and registers the instance with
 * the EnvironmentManager singleton once the ServerEnvConfig constructor has run. In every stage,
 * the first argument is a host name without a scheme, and the next two are a second host and 8000
 * rather than an empty string and -1. getBaseUrl keeps the inherited behaviour, and getExtraParams
 * reports the FINANCE biz type.
 */
package com.cytavel.gateway.enviroment.finance;

import com.cytavel.gateway.h5.ServerEnvConfig;
import com.cytavel.gateway.h5.EnvironmentManager;
import com.cytavel.gateway.h5.ServerConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

/**
 * @Desc: 金融环境配置
 */
public class FinanceEnvironment extends ServerEnvConfig {

    public FinanceEnvironment(String envName) {
        super("com.cytavel.finance", envName, new EnvironmentSettings(envName));
        EnvironmentManager.getInstance().register(this);
    }

    @Override
    protected String getBaseUrl() {
        // This delegates straight to ServerEnvConfig, so, unlike the sibling environments, no
        // "/api" suffix is appended here.
        return super.getBaseUrl();
    }

    @Override
    protected ServerConfig getDevConfig() {
        // Dev's first host sits on a different domain from the first hosts of the later stages.
        return ServerConfig.create(
                "dev-gwfinance.mobility-cn.example",
                "app.legacy.example",
                8000,
                "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatConfig() {
        return ServerConfig.create(
                "fat-gwfinance.mobility.example",
                "fat.tcp.sockets.example",
                8000,
                "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatConfig() {
        return ServerConfig.create(
                "uat-gwfinance.mobility.example",
                "uat.tcp.sockets.example",
                8000,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVuatConfig() {
        // vuat keeps the uat first host and logging URL but has its own second host.
        return ServerConfig.create(
                "uat-gwfinance.mobility.example",
                "vuat.tcp.sockets.example",
                8000,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreConfig() {

        return ServerConfig.create(
                "pre-gwfinance.mobility.example",
                "pre-tcp.mobility.example",
                8000,
                "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getProConfig() {

        // Production uses the same 8000 as every other stage; only the two hosts and the logging
        // URL change.
        return ServerConfig.create(
                "gwfinance.mobility.example",
                "tcp.sockets.example",
                8000,
                "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getExtraParams() {
        return BizTypeEnum.FINANCE.getBizType();
    }
}
