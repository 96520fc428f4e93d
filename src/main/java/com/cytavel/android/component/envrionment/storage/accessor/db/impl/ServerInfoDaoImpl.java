/*
 * Maps between the ServerInfo model and the ServerInfoRecord table row. Lookups and saves run
 * synchronously on the calling thread, clearing drops every row of the table, and deleting by
 * package runs in the background.
 */
package com.cytavel.android.component.envrionment.storage.accessor.db.impl;

import com.cytavel.android.component.envrionment.storage.accessor.db.ServerInfoDao;
import com.cytavel.android.component.envrionment.storage.database.core.table.ServerInfoRecord;
import com.cytavel.android.component.envrionment.storage.database.core.table.ServerInfoRecordTable;
import com.cytavel.android.component.envrionment.storage.model.ServerInfo;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

public class ServerInfoDaoImpl implements ServerInfoDao {

    public static final String tag = "SysDBAccessorImpl";


    @Override
    public ServerInfo findServerInfo(String modulePackageNmae, String tag) {
        // Both conditions must match, so the pair acts as the lookup key; querySingle gives null
        // when no row matches.
        ServerInfoRecord record = new Select().from(ServerInfoRecord.class)
                .where(
                        ServerInfoRecordTable.modulePackageName.eq(modulePackageNmae),
                        ServerInfoRecordTable.tag.eq(tag))
                .querySingle();
        // exists() checks the row again by its primary key; with no match the method returns null
        // rather than an empty model.
        if (record != null && record.exists()) {
            // The package name comes from the argument, not the row; the two are equal because the
            // query filtered on it.
            ServerInfo si = new ServerInfo(modulePackageNmae, record.getTag());
            si.setDefaultServerUrl(record.getDefaultServerUrl());
            si.setApiServerUrl(record.getApiServerUrl());
            si.setAuthServerUrl(record.getAuthServerUrl());
            si.setTcpServer(record.getTcpServer());
            si.setTcpPort(record.getTcpPort());
            return si;
        }
        return null;
    }


    @Override
    public void saveServerInfo(ServerInfo model) {
        ServerInfoRecord record = new ServerInfoRecord();
        record.setModulePackageName(model.getModulePackageName());
        record.setTag(model.getTag());
        record.setApiServerUrl(model.getApiServerUrl());
        record.setAuthServerUrl(model.getAuthServerUrl());
        record.setDefaultServerUrl(model.getDefaultServerUrl());
        record.setTcpServer(model.getTcpServer());
        record.setTcpPort(model.getTcpPort());
        // The package name and tag form the primary key, so saving the same pair again replaces
        // the earlier row's values.
        record.save();
    }

    @Override
    public void clearServerInfo() {
        Delete.tables(ServerInfoRecord.class);
    }

    @Override
    public void deleteServerInfo(String modulePackageName) {
        // This runs asynchronously, so a find issued right after may still return the deleted
        // entry.
        SQLite.delete(ServerInfoRecord.class)
                .where(ServerInfoRecordTable.modulePackageName.is(modulePackageName))
                .async().execute();
    }

}
