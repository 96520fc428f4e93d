// Stand-in for com.mpaas.mriver.resource.storage.dbbean.AppStatusBean of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.storage.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** The installed package of one app: version, path on disk, package type (null in rows made before it existed). */
@DatabaseTable(tableName = "mriver_app_install_table")
public class AppStatusBean {
    @DatabaseField(id = true, columnName = "appId")
    private String appId;
    @DatabaseField(columnName = "version")
    private String installedVersion;
    @DatabaseField
    private String installedPath;
    @DatabaseField
    private String updateAppTime;
    @DatabaseField
    private Integer installedPackageType;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getInstalledVersion() { return installedVersion; }
    public void setInstalledVersion(String installedVersion) { this.installedVersion = installedVersion; }
    public String getInstalledPath() { return installedPath; }
    public void setInstalledPath(String installedPath) { this.installedPath = installedPath; }
    public void setUpdateAppTime(String updateAppTime) { this.updateAppTime = updateAppTime; }
    public int getInstalledPackageType() { return installedPackageType == null ? 0 : installedPackageType; }
    public void setInstalledPackageType(int installedPackageType) { this.installedPackageType = installedPackageType; }
}
