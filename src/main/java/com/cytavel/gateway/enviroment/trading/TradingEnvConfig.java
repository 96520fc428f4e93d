/*
 * Supplies the trading service's settings for each deployment stage to the shared ServerEnvConfig
 * base and registers the instance with the EnvironmentManager singleton on construction. Each
 * stage gives a bare trade host, a second host and 8000, plus the stage's logging URL. It
 * overrides no getServerUrl, so URL building is left to the base class, and getExtraParams tags
 * the config with the TRADE biz type.
 */
package com.cytavel.gateway.enviroment.trading;

import com.cytavel.gateway.h5.EnvironmentManager;
import com.cytavel.gateway.h5.ServerConfig;
import com.cytavel.gateway.h5.ServerEnvConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

public class TradingEnvConfig extends ServerEnvConfig {


    /**
     * The constructor argument is passed in the same position the other service configs call the
     * group, and it also seeds the EnvironmentSettings.
     */
    public TradingEnvConfig(String environment) {
        super("com.cytavel.trading", environment, new EnvironmentSettings(environment));
        EnvironmentManager.getInstance().register(this);
    }

    @Override
    protected String getExtraParams() {
        return BizTypeEnum.TRADE.getBizType();
    }


    @Override
    protected ServerConfig getDevConfig() {
        return ServerConfig.create("dev-trade.platform.example", "easy.devhost.example",
                8000, "https://dev-ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatConfig() {
        return ServerConfig.create("fat-trade.platform.example", "fat.tcp.relay.example",
                8000, "https://fat-ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatConfig() {
        return ServerConfig.create("uat-trade.platform.example", "uat.tcp.relay.example",
                8000, "https://uat-ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVuatConfig() {
        // Unlike the other services' VUAT configs, trading has its own VUAT API host, while its
        // logging URL is shared with UAT.
        return ServerConfig.create("vuat-trade.platform.example", "vuat.tcp.relay.example",
                8000, "https://uat-ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreConfig() {
        return ServerConfig.create("pre-trade.platform.example", "pre-tcp.platform.example",
                8000, "https://pre-ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getProConfig() {
        return ServerConfig.create("trade.platform.example", "tcp.relay.example", 8000,
                "https://ubt.platform.example/yukon_logging");
    }
}
