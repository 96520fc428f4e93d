/*
 * Contract for saving, finding and deleting stored server settings, looked up by module package
 * name and tag.
 */
package com.cytavel.android.component.envrionment.storage.accessor.db;

import com.cytavel.android.component.envrionment.storage.model.ServerInfo;

public interface ServerInfoDao {

    ServerInfo findServerInfo(String modulePackageName, String tag);

    void clearServerInfo();

    void saveServerInfo(ServerInfo serverInfo);

    void deleteServerInfo(String modulePackageNmae);

}
