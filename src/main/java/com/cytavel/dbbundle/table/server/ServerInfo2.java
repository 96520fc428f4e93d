package com.cytavel.dbbundle.table.server;

import com.cytavel.dbbundle.DbMigrations;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The servers of one environment tag: API and TCP host.
 */
@Table(database = DbMigrations.class, name = "server_info")
public class ServerInfo2 extends BaseModel {

    @PrimaryKey
    String tag;

    @Column
    String apiServerUrl;

    @Column
    String tcpServer;

    @Column
    int tcpPort;
}
