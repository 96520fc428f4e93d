// Stand-in for com.alipay.android.phone.mobilesdk.storage.database.tinyapp.TinyAppCacheModel of the mPaaS storage SDK, which no registry serves.
package com.alipay.android.phone.mobilesdk.storage.database.tinyapp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** One key/value a mini-program stored. */
@DatabaseTable(tableName = "tinyapp_cache")
public class TinyAppCacheModel {
    @DatabaseField(id = true, columnName = "key")
    private String key;
    @DatabaseField(columnName = "value")
    private String value;

    public TinyAppCacheModel() {
    }

    public TinyAppCacheModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
