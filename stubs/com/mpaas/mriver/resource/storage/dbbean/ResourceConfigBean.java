// Stand-in for com.mpaas.mriver.resource.storage.dbbean.ResourceConfigBean of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.storage.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** The resource-config table the container's database creates (key and value of each config). */
@DatabaseTable(tableName = "mriver_resource_config_table")
public class ResourceConfigBean {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "config_key", unique = true)
    private String key;
    @DatabaseField(columnName = "config_value")
    private String value;

    public void setKey(String key) { this.key = key; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
