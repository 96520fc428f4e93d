package com.cytavel.gateway.enviroment.common;

import com.cytavel.android.component.envrionment.base.BaseEnvironment;

/**
 * Settings of one module environment: its default server (set by the environment from its server
 * info), with the web and API roots under it.
 */
public class EnvironmentSettings extends BaseEnvironment {

    private String defaultServerUrl = "";

    public EnvironmentSettings(String envTag) {
        super("settings", envTag);
    }

    @Override
    public String getDefaultServerUrl() {
        return defaultServerUrl;
    }

    @Override
    public void setDefaultServerUrl(String url) {
        defaultServerUrl = url == null ? "" : url;
    }

    @Override
    public String getHost() {
        return defaultServerUrl;
    }

    @Override
    public String getWebRoot() {
        return defaultServerUrl;
    }

    @Override
    protected String getApiRoot() {
        return defaultServerUrl + "/api";
    }
}
