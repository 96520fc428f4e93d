/*
 * Maps one row of an ORMLite table of plugin package records, one row per app id, version and user
 * id, holding download URLs and sizes, version bounds, permission, extra info, key, scene and a
 * last-used timestamp. Code elsewhere reads and writes rows through the getters and setters, and
 * can refer to the app id, version and scene columns through the constants.
 */
package com.mpaas.mriver.resource.storage.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "mriver_resource_plugin_table")
public class PluginInfoBean {

    /**
     * Column names shared with queries, so a filter on these columns matches the names given in
     * the annotations below.
     */
    public static final String COL_APP_ID = "app_id";
    public static final String COL_VERSION = "version";
    public static final String COL_SCENE = "scene";

    /**
     * ORMLite assigns this key on insert, so a new bean leaves it unset until it is created.
     */
    @DatabaseField(generatedId = true, index = true)
    private int gId;

    /**
     * No column name is given, so ORMLite names the column after the field.
     */
    @DatabaseField
    private long lastUsedTime;

    /**
     * Together with version and user_id, this column forms one combined unique constraint: the
     * same app id may appear under many versions or users, but each app id, version and user id
     * triple appears at most once.
     */
    @DatabaseField(columnName = COL_APP_ID, uniqueCombo = true)
    private String appId;

    @DatabaseField(columnName = COL_VERSION, uniqueCombo = true)
    private String version;

    /**
     * This column name has no constant here, so a query on it must spell out "user_id".
     */
    @DatabaseField(columnName = "user_id", uniqueCombo = true)
    private String userId;

    @DatabaseField
    private String packageUrl;

    @DatabaseField
    private String packageSize;

    @DatabaseField
    private String newPackageUrl;

    @DatabaseField
    private String newPackageSize;

    @DatabaseField
    private String developerVersion;

    @DatabaseField
    private String requireVersion;

    @DatabaseField
    private String permission;

    @DatabaseField
    private String extendInfo;

    @DatabaseField
    private String appkey;

    /**
     * The field name differs from its column name, so queries must filter on COL_SCENE ("scene"),
     * not "pluginScene".
     */
    @DatabaseField(columnName = COL_SCENE)
    private String pluginScene;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }



    public int getgId() {
        return gId;
    }

    public void setgId(int gId) {
        this.gId = gId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public String getNewPackageUrl() {
        return newPackageUrl;
    }

    public void setNewPackageUrl(String newPackageUrl) {
        this.newPackageUrl = newPackageUrl;
    }

    public String getNewPackageSize() {
        return newPackageSize;
    }

    public void setNewPackageSize(String newPackageSize) {
        this.newPackageSize = newPackageSize;
    }

    public String getDeveloperVersion() {
        return developerVersion;
    }

    public void setDeveloperVersion(String developerVersion) {
        this.developerVersion = developerVersion;
    }

    public String getRequireVersion() {
        return requireVersion;
    }

    public void setRequireVersion(String requireVersion) {
        this.requireVersion = requireVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getPluginScene() {
        return pluginScene;
    }

    public void setPluginScene(String pluginScene) {
        this.pluginScene = pluginScene;
    }


    /**
     * Prints app id, version, package fields, version bounds and scene, leaving out the generated
     * id, user id, last-used time, permission, extend info and app key.
     */
    @Override
    public String toString() {
        return "PluginInfoBean{" +
                "appId='" + appId + '\'' +
                ", version='" + version + '\'' +
                ", packageUrl='" + packageUrl + '\'' +
                ", packageSize='" + packageSize + '\'' +
                ", newPackageUrl='" + newPackageUrl + '\'' +
                ", newPackageSize='" + newPackageSize + '\'' +
                ", developerVersion='" + developerVersion + '\'' +
                ", requireVersion='" + requireVersion + '\'' +
                ", pluginScene='" + pluginScene +
                '}';
    }
}
