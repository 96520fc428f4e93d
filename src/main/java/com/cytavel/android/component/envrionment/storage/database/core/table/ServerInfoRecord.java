/*
 * Row type for the server_info table. It holds one module's server URLs and TCP endpoint for each
 * package name and tag pair, and the ORM reads and writes it through the generated adapter and
 * column properties.
 */
package com.cytavel.android.component.envrionment.storage.database.core.table;

import com.cytavel.android.component.envrionment.storage.database.core.DatabaseConfig;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The table name constant is shared with the annotation, and the adapter's SQL uses the same name
 * in backquotes.
 */
@Table(database = DatabaseConfig.class, name = ServerInfoRecord.tableName)
public class ServerInfoRecord extends BaseModel {
    public static final String tableName = "server_info";

    /**
     * The two key fields form a composite primary key, so one row exists per package name and tag
     * pair.
     */
    @PrimaryKey
    private String modulePackageName;

    @PrimaryKey
    private String tag;

    @Column
    private String defaultServerUrl;

    @Column
    private String apiServerUrl;

    @Column
    private String authServerUrl;

    @Column
    private String tcpServer;

    /**
     * A primitive, so a missing port is 0 rather than null, both when written and when read back
     * from a NULL column.
     */
    @Column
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
