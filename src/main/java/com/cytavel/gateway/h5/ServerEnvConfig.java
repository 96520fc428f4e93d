/*
 * Picks server endpoints for one service by stage. serverTag selects one of six abstract
 * ServerConfig getters: dev and devTest both map to the dev config, and pro or any other tag maps
 * to production. getServerUrl, getTcpServer and getExtraInfo read the selected config directly and
 * return an empty string when it is null. createServerInfo copies the config into a ServerInfo,
 * which refreshServerInfo stores in the inherited serverInfo field. getApiUrl and getAuthUrl read
 * that field, so it must be filled before they are called.
 */
package com.cytavel.gateway.h5;

import com.cytavel.android.component.envrionment.ServerEnvironment;
import com.cytavel.android.component.envrionment.base.BaseEnvironment;
import com.cytavel.android.component.envrionment.storage.model.ServerInfo;

public abstract class ServerEnvConfig extends ServerEnvironment {

    public ServerEnvConfig(String serviceName, String serverTag, BaseEnvironment baseEnvironment) {
        super(serviceName, serverTag, baseEnvironment);
    }

    public void registerServiceInfo() {
        // Registration sends whatever getExtraParams returns, which is an empty string unless a
        // subclass overrides it.
        EnvironmentManager.getInstance().register(getExtraParams());
    }

    public void refreshServerInfo() {
        // The stored snapshot is replaced only here, so the api and auth URLs keep the values from
        // the last call.
        serverInfo = createServerInfo();
    }

    @Override
    protected String getApiUrl() {
        return "https://" + serverInfo.getDefaultServerUrl() + "/api";
    }

    @Override
    protected String getAuthUrl() {
        return "https://" + serverInfo.getDefaultServerUrl() + "/auth";
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * 获取HTTP配置
     *
     */
    @Override
    public String getServerUrl() {
        ServerConfig info;
        // A null serverTag throws NullPointerException here. The same tag-to-config mapping is
        // repeated in the three methods below, so a new stage must be added to all four switches.
        switch (serverTag) {
            case "vuat":
                info = getVuatConfig();
                break;
            case "dev":
            case "devTest":
                info = getDevConfig();
                break;
            case "uat":
                info = getUatConfig();
                break;
            case "pre":
                info = getPreConfig();
                break;
            case "fat":
                info = getFatConfig();
                break;
            case "pro":
            default:
                info = getProConfig();
                break;
        }
        return info != null ? info.getServerUrl() : "";
    }

    @Override
    public String getTcpServer() {
        ServerConfig info;
        switch (serverTag) {
            case "vuat":
                info = getVuatConfig();
                break;
            case "dev":
            case "devTest":
                info = getDevConfig();
                break;
            case "uat":
                info = getUatConfig();
                break;
            case "pre":
                info = getPreConfig();
                break;
            case "fat":
                info = getFatConfig();
                break;
            case "pro":
            default:
                info = getProConfig();
                break;
        }
        return info != null ? info.getTcpServer() : "";
    }

    @Override
    public String getExtraInfo() {
        ServerConfig info;
        switch (serverTag) {
            case "vuat":
                info = getVuatConfig();
                break;
            case "dev":
            case "devTest":
                info = getDevConfig();
                break;
            case "uat":
                info = getUatConfig();
                break;
            case "pre":
                info = getPreConfig();
                break;
            case "fat":
                info = getFatConfig();
                break;
            case "pro":
            default:
                info = getProConfig();
                break;
        }
        return info != null ? info.getExtraInfo() : "";
    }

    @Override
    protected ServerInfo createServerInfo() {
        // The ServerInfo is built even when the selected config is null, and then carries only the
        // service name and tag. Extra info is never copied into it, so only getExtraInfo exposes
        // that value.
        ServerInfo info = new ServerInfo(serviceName, serverTag);
        ServerConfig config;
        switch (serverTag) {
            case "vuat":
                config = getVuatConfig();
                break;
            case "dev":
            case "devTest":
                config = getDevConfig();
                break;
            case "uat":
                config = getUatConfig();
                break;
            case "pre":
                config = getPreConfig();
                break;
            case "fat":
                config = getFatConfig();
                break;
            case "pro":
            default:
                config = getProConfig();
                break;
        }
        if (config != null) {
            info.setDefaultServerUrl(config.getServerUrl());
            info.setTcpServer(config.getTcpServer());
            info.setTcpPort(config.getTcpPort());
        }
        return info;
    }

    protected String getExtraParams() {
        return "";
    }

    /**
     * The six stage getters may return null; every caller in this class checks for null before
     * reading the config.
     */
    protected abstract ServerConfig getDevConfig();

    protected abstract ServerConfig getFatConfig();

    protected abstract ServerConfig getUatConfig();

    protected abstract ServerConfig getVuatConfig();

    protected abstract ServerConfig getPreConfig();

    protected abstract ServerConfig getProConfig();
}
