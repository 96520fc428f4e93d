package com.cytavel.android.component.envrionment;

import com.cytavel.android.component.envrionment.base.BaseEnvironment;
import com.cytavel.android.component.envrionment.storage.model.ServerInfo;

/**
 * A module's servers (by business name) that can be replaced at run time: the values set through
 * the setters take effect on apply(), which writes them into the server info and hands the new
 * default server to the settings.
 */
public abstract class ServerAwareEnvironment extends ServerEnvironment {

    protected final String businessName;
    private String pendingServerUrl;
    private String pendingTcpServer;
    private String pendingAuthServer;
    private int pendingTcpPort;

    public ServerAwareEnvironment(String businessName, String serverTag, BaseEnvironment settings) {
        super(businessName, serverTag, settings);
        this.businessName = businessName;
    }

    protected abstract String buildApiUrl();

    protected abstract String buildAuthUrl();

    @Override
    protected String getApiUrl() {
        return buildApiUrl();
    }

    @Override
    protected String getAuthUrl() {
        return buildAuthUrl();
    }

    public String getAuthServer() {
        return serverInfo.getAuthServerUrl();
    }

    public ServerAwareEnvironment setServerUrl(String serverUrl) {
        this.pendingServerUrl = serverUrl;
        return this;
    }

    public ServerAwareEnvironment setTcpServer(String tcpServer) {
        this.pendingTcpServer = tcpServer;
        return this;
    }

    public ServerAwareEnvironment setAuthServer(String authServer) {
        this.pendingAuthServer = authServer;
        return this;
    }

    public ServerAwareEnvironment setTcpPort(int tcpPort) {
        this.pendingTcpPort = tcpPort;
        return this;
    }

    public void apply() {
        if (serverInfo == null) {
            serverInfo = new ServerInfo(serviceName, serverTag);
        }
        serverInfo.setDefaultServerUrl(pendingServerUrl);
        if (pendingTcpServer != null) {
            serverInfo.setTcpServer(pendingTcpServer);
        }
        if (pendingAuthServer != null) {
            serverInfo.setAuthServerUrl(pendingAuthServer);
        }
        if (pendingTcpPort != 0) {
            serverInfo.setTcpPort(pendingTcpPort);
        }
        notifyServerChanged();
    }

    /** Hands the current default server to the settings. */
    public void notifyServerChanged() {
        if (settings != null && serverInfo != null) {
            settings.setDefaultServerUrl(serverInfo.getDefaultServerUrl());
        }
    }
}
