/*
 * Maps one row of an ORMLite table of mini-app configuration, holding an app id with direct
 * configs, CDN configs and a CDN MD5 string, stored under short column names.
 */
package com.mpaas.mriver.resource.storage.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "mriver_tiny_app_config_table")
public class TaConfigBean {

    public static final String COL_APP_ID = "app_id";

    // Column names are kept as stored in existing databases
    @DatabaseField(columnName = "a", generatedId = true, index = true, unique = true)
    private int cfId;

    /**
     * With no column name given, this column takes the field name "app_id", which matches
     * COL_APP_ID for queries.
     */
    @DatabaseField
    public String app_id;

    /**
     * Stored in column "b", so raw queries must use that name rather than the field name.
     */
    @DatabaseField(columnName = "b")
    private String directConfigs;

    @DatabaseField(columnName = "c")
    private String cdnConfigs;

    @DatabaseField(columnName = "d")
    private String cdnMd5;


    public int getCfId() {
        return cfId;
    }

    public void setCfId(int cfId) {
        this.cfId = cfId;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getDirectConfigs() {
        return directConfigs;
    }

    public void setDirectConfigs(String directConfigs) {
        this.directConfigs = directConfigs;
    }

    public String getCdnConfigs() {
        return cdnConfigs;
    }

    public void setCdnConfigs(String cdnConfigs) {
        this.cdnConfigs = cdnConfigs;
    }

    public String getCdnMd5() {
        return cdnMd5;
    }

    public void setCdnMd5(String cdnMd5) {
        this.cdnMd5 = cdnMd5;
    }

    /**
     * Sets only the app id, leaving the generated key unset until ORMLite inserts the row.
     */
    public TaConfigBean(String appId) {
        this.app_id = appId;
    }

    /**
     * ORMLite needs a no-argument constructor to build beans when it reads rows.
     */
    public TaConfigBean() {

    }

}
