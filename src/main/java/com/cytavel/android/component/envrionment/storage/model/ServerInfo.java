package com.cytavel.android.component.envrionment.storage.model;

/**
 * The servers one module uses in one environment (tag): default, API and auth URLs, and the
 * socket server.
 */
public class ServerInfo {

    private final String modulePackageName;
    private final String tag;
    private String defaultServerUrl;
    private String apiServerUrl;
    private String authServerUrl;
    private String tcpServer;
    private int tcpPort;

    public ServerInfo(String modulePackageName, String tag) {
        this.modulePackageName = modulePackageName;
        this.tag = tag;
    }

    public String getModulePackageName() {
        return modulePackageName;
    }

    public String getTag() {
        return tag;
    }

    public String getDefaultServerUrl() {
        return defaultServerUrl;
    }

    public void setDefaultServerUrl(String defaultServerUrl) {
        this.defaultServerUrl = defaultServerUrl;
    }

    public String getApiServerUrl() {
        return apiServerUrl;
    }

    public void setApiServerUrl(String apiServerUrl) {
        this.apiServerUrl = apiServerUrl;
    }

    public String getAuthServerUrl() {
        return authServerUrl;
    }

    public void setAuthServerUrl(String authServerUrl) {
        this.authServerUrl = authServerUrl;
    }

    public String getTcpServer() {
        return tcpServer;
    }

    public void setTcpServer(String tcpServer) {
        this.tcpServer = tcpServer;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }
}
