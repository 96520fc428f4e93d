/*
 * Supplies the asynchronous switch-power service's settings for each deployment stage to the
 * shared ServerEnvConfig base, and registers itself with the EnvironmentManager singleton on
 * construction. Unlike the station and taxi configs, each stage gives a bare host name with no
 * scheme, a second host and 8000 as the third argument. getServerUrl adds the scheme and the async
 * path around the settings' default URL, and getExtraParams tags the config with the
 * SWITCHPOWERASYNC biz type.
 */
package com.cytavel.gateway.enviroment.switchpower;

import com.cytavel.gateway.h5.EnvironmentManager;
import com.cytavel.gateway.h5.ServerConfig;
import com.cytavel.gateway.h5.ServerEnvConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

public class SwitchPowerAsyncEnvConfig extends ServerEnvConfig {

    public SwitchPowerAsyncEnvConfig(String group) {
        super("com.cytavel.switchpowerasync", group, new EnvironmentSettings(group));
        EnvironmentManager.getInstance().register(this);
    }

    @Override
    protected String getExtraParams() {
        return BizTypeEnum.SWITCHPOWERASYNC.getBizType();
    }

    @Override
    public String getServerUrl() {
        return "https://" + settings.getDefaultServerUrl() + "/switchpower/async";
    }

    @Override
    protected ServerConfig getDevConfig() {
        return ServerConfig.create("dev-switchpowerapi.platform.example", "easy.devhost.example",
                8000, "https://dev-ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatConfig() {
        return ServerConfig.create("fat-switchpowerapi.platform.example", "fat.tcp.relay.example",
                8000, "https://fat-ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatConfig() {
        return ServerConfig.create("uat-switchpowerapi.platform.example", "uat.tcp.relay.example",
                8000, "https://uat-ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVuatConfig() {
        // VUAT shares the UAT API host and logging URL but has its own second host.
        return ServerConfig.create("uat-switchpowerapi.platform.example", "vuat.tcp.relay.example",
                8000, "https://uat-ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreConfig() {
        return ServerConfig.create("pre-switchpowerapi.platform.example", "pre-tcp.platform.example",
                8000, "https://pre-ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getProConfig() {
        return ServerConfig.create("switchpowerapi.platform.example", "tcp.relay.example",
                8000, "https://ubt.platform.example/yukon_logging");
    }
}
