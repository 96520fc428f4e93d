package com.cytavel.android.component.envrionment;

import com.cytavel.android.component.envrionment.base.BaseEnvironment;
import com.cytavel.android.component.envrionment.storage.model.ServerInfo;

/**
 * The servers of one module (by package name) in one environment tag (dev, fat, uat, vuat, pre,
 * pro). The server info is built once, at construction, by createServerInfo(), and its default
 * server is handed to the settings.
 */
public abstract class ServerEnvironment {

    protected final String serviceName;
    protected final String packageName;
    protected String serverTag;
    protected String env;
    protected String envName;
    protected String envTag;
    protected final BaseEnvironment settings;
    protected ServerInfo serverInfo;

    public ServerEnvironment(String serviceName, String serverTag, BaseEnvironment settings) {
        this.serviceName = serviceName;
        this.packageName = serviceName;
        this.serverTag = serverTag;
        this.env = serverTag;
        this.envName = serverTag;
        this.envTag = serverTag;
        this.settings = settings;
        this.serverInfo = createServerInfo();
        if (settings != null && serverInfo != null) {
            settings.setDefaultServerUrl(serverInfo.getDefaultServerUrl());
        }
    }

    public String getEnvTag() {
        return serverTag;
    }

    protected ServerInfo createServerInfo() {
        return new ServerInfo(serviceName, serverTag);
    }

    protected ServerInfo getServerInfo() {
        return serverInfo;
    }

    public String getServerUrl() {
        return serverInfo.getDefaultServerUrl();
    }

    protected String getApiUrl() {
        return serverInfo.getApiServerUrl();
    }

    protected String getAuthUrl() {
        return serverInfo.getAuthServerUrl();
    }

    protected String getBaseUrl() {
        return getServerUrl();
    }

    public String getTcpServer() {
        return serverInfo.getTcpServer();
    }

    public String getExtraInfo() {
        return "";
    }

    public String getExtraConfig() {
        return "";
    }

    protected String getBizType() {
        return "";
    }

    public String getBusinessUrl() {
        return "";
    }

    protected String getCustomUrl() {
        return "";
    }

    public String getClientId() {
        return "";
    }

    protected String getClientSecret() {
        return "";
    }

    public String getPublicKey() {
        return "";
    }

    public String getPrivateKey() {
        return "";
    }

    /** The environment settings this server's URLs come from. */
    public BaseEnvironment getEnvironment() {
        return settings;
    }

    /** The signed-in user's id on this server, or null when no one is signed in. */
    public String getUserId() {
        return com.cytavel.dbbundle.account.AccountManager.getInstance().getAccountInfo().getUserId();
    }
}
