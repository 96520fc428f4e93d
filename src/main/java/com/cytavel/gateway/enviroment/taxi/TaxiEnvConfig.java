/*
 * Supplies the taxi service's server settings for each deployment stage to the shared
 * ServerEnvConfig base and registers the instance with the EnvironmentManager singleton. It
 * differs from the other service configs in using a TaxiEnvironment as its settings object, so
 * getServerUrl reads the default URL from that type. Every stage passes an https API base, an
 * empty second argument and -1, and getExtraParams tags the config with the TAXI biz type.
 */
package com.cytavel.gateway.enviroment.taxi;

import com.cytavel.gateway.h5.EnvironmentManager;
import com.cytavel.gateway.h5.ServerConfig;
import com.cytavel.gateway.h5.ServerEnvConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;

public class TaxiEnvConfig extends ServerEnvConfig {

    public TaxiEnvConfig(String group) {
        // The settings object is a TaxiEnvironment rather than the common EnvironmentSettings;
        // getServerUrl below reads its default URL from it.
        super("com.cytavel.taxi", group, new TaxiEnvironment(group));
        EnvironmentManager.getInstance().register(this);
    }

    @Override
    protected ServerConfig getDevConfig() {
        return ServerConfig.create("https://dev-taxiapi.platform.example", "",
                -1, "https://dev-ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatConfig() {
        return ServerConfig.create("https://fat-taxiapi.platform.example", "",
                -1, "https://fat-ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatConfig() {
        return ServerConfig.create("https://uat-taxiapi.platform.example", "",
                -1, "https://uat-ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVuatConfig() {
        // VUAT reuses the UAT API and logging URLs.
        return ServerConfig.create("https://uat-taxiapi.platform.example", "",
                -1, "https://uat-ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreConfig() {
        return ServerConfig.create("https://pre-taxiapi.platform.example", "",
                -1, "https://pre-ubt.platform.example/yukon_logging");
    }

    @Override
    protected ServerConfig getProConfig() {
        return ServerConfig.create("https://taxiapi.platform.example", "",
                -1, "https://ubt.platform.example/yukon_logging");
    }

    @Override
    public String getServerUrl() {
        return settings.getDefaultServerUrl() + "/api";
    }

    public boolean isDevEnvironment() {
        // A null env gives false; only "dev", "devTest" and "fat" count as development.
        return "dev".equals(env) || "devTest".equals(env) || "fat".equals(env);
    }

    @Override
    protected String getExtraParams() {
        return BizTypeEnum.TAXI.getBizType();
    }


}
