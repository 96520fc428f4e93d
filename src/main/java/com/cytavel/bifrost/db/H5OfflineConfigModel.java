package com.cytavel.bifrost.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** One offline H5 config: the page url, the mini-program and path that serve it, and its flags. */
@DatabaseTable(tableName = "h5_offline_config")
public class H5OfflineConfigModel {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "url", index = true)
    public String url;
    @DatabaseField(columnName = "appId")
    public String appId;
    @DatabaseField(columnName = "path")
    public String path;
    @DatabaseField(columnName = "isDeleted")
    public boolean isDeleted;
    @DatabaseField(columnName = "isOnline")
    public boolean isOnline;
}
