/*
 * Column property constants that the ORM and the DAO use to build typed conditions on server_info.
 * It also has a lookup that turns a column name into its property, which the adapter and the
 * content provider converter use.
 */
package com.cytavel.android.component.envrionment.storage.database.core.table;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class ServerInfoRecordTable {

    /**
     * Each property name matches a column name in the adapter's creation query; renaming one here
     * alone breaks the queries built from it.
     */
    public static final Property<String> modulePackageName = new Property<String>(ServerInfoRecord.class, "modulePackageName");
    public static final Property<String> tag = new Property<String>(ServerInfoRecord.class, "tag");
    public static final Property<String> defaultServerUrl = new Property<String>(ServerInfoRecord.class, "defaultServerUrl");
    public static final Property<String> apiServerUrl = new Property<String>(ServerInfoRecord.class, "apiServerUrl");
    public static final Property<String> authServerUrl = new Property<String>(ServerInfoRecord.class, "authServerUrl");
    public static final Property<String> tcpServer = new Property<String>(ServerInfoRecord.class, "tcpServer");
    /**
     * An int property, matching the INTEGER column and the int field.
     */
    public static final IntProperty tcpPort = new IntProperty(ServerInfoRecord.class, "tcpPort");

    public static final BaseContentProvider.PropertyConverter propertyConverter =
            new BaseContentProvider.PropertyConverter() {
                public IProperty fromName(String property) {
                    return (ServerInfoRecordTable.columnByName(property));
                }
            };

    public static final IProperty[] allColumns() {
        // Same order as the insert statement's columns and bind positions.
        return (new IProperty[]{modulePackageName, tag, defaultServerUrl, apiServerUrl, authServerUrl, tcpServer, tcpPort});
    }

    public static BaseProperty columnByName(String name) {
        // quoteIfNeeded adds backquotes to a bare name, so both tag and `tag` reach the same case.
        String quoted = QueryBuilder.quoteIfNeeded(name);
        switch (quoted) {
            case "`authServerUrl`":
                return authServerUrl;
            case "`tcpPort`":
                return tcpPort;
            case "`modulePackageName`":
                return modulePackageName;
            case "`tcpServer`":
                return tcpServer;
            case "`tag`":
                return tag;
            case "`defaultServerUrl`":
                return defaultServerUrl;
            case "`apiServerUrl`":
                return apiServerUrl;
        }
        // Reached only when no case matched, e.g. for a name from another table.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you " +
                "are calling the correct table's column");
    }
}
