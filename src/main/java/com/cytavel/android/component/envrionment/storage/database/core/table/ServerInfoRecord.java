package com.cytavel.android.component.envrionment.storage.database.core.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One row per (modulePackageName, tag) pair; the adapter's primary key is built from those two
 * fields.
 */
public class ServerInfoRecord extends BaseModel {
    public static final String tableName = "server_info";

    private String modulePackageName;

    private String tag;

    private String defaultServerUrl;

    private String apiServerUrl;

    private String authServerUrl;

    private String tcpServer;

    /**
     * A primitive field, so a missing or NULL column reads back as 0 rather than null.
     */
    private int tcpPort;

    public String getModulePackageName() {
        return modulePackageName;
    }

    public void setModulePackageName(String modulePackageName) {
        this.modulePackageName = modulePackageName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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
