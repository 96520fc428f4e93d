/*
 * Supplies the hitch business line's per-stage server settings. Unlike its siblings, the
 * constructor hands ServerEnvConfig a HitchEnvironmentSettings rather than the common
 * EnvironmentSettings. After the super call, the instance registers with the EnvironmentManager
 * singleton. The stage overrides return ServerConfig values with taxi-named api hosts, with vuat
 * matching uat. getBaseUrl appends "/api" to the settings' default URL, and getExtraParams reports
 * the HITCH biz type.
 */
package com.cytavel.gateway.enviroment.hitch;

import com.cytavel.gateway.h5.ServerEnvConfig;
import com.cytavel.gateway.h5.ServerConfig;
import com.cytavel.gateway.h5.EnvironmentManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;

public class HitchEnvironment extends ServerEnvConfig {
    public HitchEnvironment(String envName) {
        super("com.cytavel.hitch", envName, new HitchEnvironmentSettings(envName));
        EnvironmentManager.getInstance().register(this);
    }

    @Override
    protected ServerConfig getDevConfig() {

        // Dev has its own newdev host rather than sharing the fat server, as some sibling
        // environments do.
        return ServerConfig.create(
                "https://newdev-taxigw.mobility.example",
                "",
                -1,
                "https://dev-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getFatConfig() {

        return ServerConfig.create(
                "https://fat-taxiapi.mobility.example",
                "",
                -1,
                "https://fat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getUatConfig() {

        return ServerConfig.create(
                "https://uat-taxiapi.mobility.example",
                "",
                -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getVuatConfig() {


        // vuat returns exactly the uat values.
        return ServerConfig.create(
                "https://uat-taxiapi.mobility.example",
                "",
                -1,
                "https://uat-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getPreConfig() {

        return ServerConfig.create(
                "https://pre-taxiapi.mobility.example",
                "",
                -1,
                "https://pre-ubt.mobility.example/yukon_logging");
    }

    @Override
    protected ServerConfig getProConfig() {

        return ServerConfig.create(
                "https://taxiapi.mobility.example",
                "",
                -1,
                "https://ubt.mobility.example/yukon_logging");
    }

    @Override
    protected String getBaseUrl() {
        return settings.getDefaultServerUrl() + "/api";
    }

    public boolean isTestEnvironment() {
        // Only dev, devTest and fat return true; a null name or any other stage, such as pre,
        // returns false.
        return "dev".equals(envName) || "devTest".equals(envName) || "fat".equals(envName);
    }

    @Override
    protected String getExtraParams() {
        return BizTypeEnum.HITCH.getBizType();
    }
}
