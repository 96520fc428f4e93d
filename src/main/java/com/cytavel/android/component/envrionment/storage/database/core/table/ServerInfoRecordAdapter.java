/*
 * Maps ServerInfoRecord objects to and from the server_info table for the ORM. It names the table
 * and columns, writes a record into ContentValues or binds it to a prepared insert, reads a cursor
 * row back into a record, and builds the primary key condition used for existence checks and
 * updates. The SQL column order, the bind indices and the column list must stay in step with each
 * other and with the record's fields.
 */
package com.cytavel.android.component.envrionment.storage.database.core.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class ServerInfoRecordAdapter extends ModelAdapter<ServerInfoRecord> {
    /**
     * Only the database definition is passed to the superclass; the holder argument is not stored.
     */
    public ServerInfoRecordAdapter(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    public final Class<ServerInfoRecord> getModelClass() {
        return (ServerInfoRecord.class);
    }

    public final String getTableName() {
        // Backquoted, so the name is used verbatim in the SQL strings below.
        return "`server_info`";
    }

    public final IProperty[] getAllColumnProperties() {
        // Column order here follows the table class, which matches the insert statement's order.
        return ServerInfoRecordTable.allColumns();
    }

    public final BaseProperty getProperty(String s) {
        // Unknown names throw IllegalArgumentException from the table class.
        return ServerInfoRecordTable.columnByName(s);
    }

    /**
     * Every column is written, with putNull for null strings, so an update clears a column instead
     * of keeping its old value.
     */
    public final void writeValues(ContentValues values, ServerInfoRecord model) {
        // modulePackageName
        if (model.getModulePackageName() != null) {
            values.put(ServerInfoRecordTable.modulePackageName.getCursorKey(), model.getModulePackageName());
        } else {
            values.putNull(ServerInfoRecordTable.modulePackageName.getCursorKey());
        }
        // tag
        if (model.getTag() != null) {
            values.put(ServerInfoRecordTable.tag.getCursorKey(), model.getTag());
        } else {
            values.putNull(ServerInfoRecordTable.tag.getCursorKey());
        }
        // defaultServerUrl
        if (model.getDefaultServerUrl() != null) {
            values.put(ServerInfoRecordTable.defaultServerUrl.getCursorKey(), model.getDefaultServerUrl());
        } else {
            values.putNull(ServerInfoRecordTable.defaultServerUrl.getCursorKey());
        }
        // apiServerUrl
        if (model.getApiServerUrl() != null) {
            values.put(ServerInfoRecordTable.apiServerUrl.getCursorKey(), model.getApiServerUrl());
        } else {
            values.putNull(ServerInfoRecordTable.apiServerUrl.getCursorKey());
        }
        // authServerUrl
        if (model.getAuthServerUrl() != null) {
            values.put(ServerInfoRecordTable.authServerUrl.getCursorKey(), model.getAuthServerUrl());
        } else {
            values.putNull(ServerInfoRecordTable.authServerUrl.getCursorKey());
        }
        // tcpServer
        if (model.getTcpServer() != null) {
            values.put(ServerInfoRecordTable.tcpServer.getCursorKey(), model.getTcpServer());
        } else {
            values.putNull(ServerInfoRecordTable.tcpServer.getCursorKey());
        }
        // The port is a primitive int and is always written, as 0 when unset.
        values.put(ServerInfoRecordTable.tcpPort.getCursorKey(), model.getTcpPort());
    }

    /**
     * Bind positions are 1-based, offset by start, and follow the insert statement's column order.
     * With start 0, modulePackageName goes to 1 and tcpPort to 7. Reordering columns here or in
     * the query shifts every value into the wrong column.
     */
    public final void bindToInsertStatement(DatabaseStatement database, ServerInfoRecord model, int start) {
        if (model.getModulePackageName() != null) {
            database.bindString(start + 1, model.getModulePackageName());
        } else {
            database.bindNull(start + 1);
        }

        if (model.getTag() != null) {
            database.bindString(start + 2, model.getTag());
        } else {
            database.bindNull(start + 2);
        }

        if (model.getDefaultServerUrl() != null) {
            database.bindString(start + 3, model.getDefaultServerUrl());
        } else {
            database.bindNull(start + 3);
        }

        if (model.getApiServerUrl() != null) {
            database.bindString(start + 4, model.getApiServerUrl());
        } else {
            database.bindNull(start + 4);
        }

        if (model.getAuthServerUrl() != null) {
            database.bindString(start + 5, model.getAuthServerUrl());
        } else {
            database.bindNull(start + 5);
        }

        if (model.getTcpServer() != null) {
            database.bindString(start + 6, model.getTcpServer());
        } else {
            database.bindNull(start + 6);
        }

        // The int port widens to a long for binding.
        database.bindLong(start + 7, model.getTcpPort());

    }

    public final void bindToContentValues(ContentValues values, ServerInfoRecord model) {
        // Update and insert ContentValues writes share writeValues, so both paths handle nulls the
        // same way.
        writeValues(values, model);
    }

    public final void bindToStatement(DatabaseStatement database, ServerInfoRecord model) {
        // A plain statement binds from position 1, the same as an insert with no offset.
        bindToInsertStatement(database, model, 0);
    }

    public final void bindToInsertValues(ContentValues values, ServerInfoRecord model) {
        writeValues(values, model);
    }

    public final boolean exists(ServerInfoRecord model, DatabaseWrapper wrapper) {
        // Existence is decided by a count query on the primary key rather than by loading the row.
        return recordExists(model, wrapper);
    }

    public final void loadFromCursor(Cursor cursor, ServerInfoRecord model) {
        readCursor(cursor, model);
    }

    public final ConditionGroup getPrimaryConditionClause(ServerInfoRecord model) {
        return primaryClause(model);
    }

    public final String getCreationQuery() {
        // Columns carry no NOT NULL constraint. Uniqueness comes from the composite key on package
        // name and tag, and IF NOT EXISTS makes a second run a no-op once the table exists.
        return "CREATE TABLE IF NOT EXISTS `server_info`(`modulePackageName` TEXT,`tag` TEXT,`defaultServerUrl` TEXT,`apiServerUrl` TEXT,`authServerUrl` TEXT,`tcpServer` TEXT,`tcpPort` INTEGER, PRIMARY KEY(`modulePackageName`,`tag`));";
    }

    public final String getInsertStatementQuery() {
        // Seven placeholders, one per column, which bindToInsertStatement fills in this order.
        return "INSERT INTO `server_info`(`modulePackageName`,`tag`,`defaultServerUrl`,`apiServerUrl`,`authServerUrl`,`tcpServer`,`tcpPort`) VALUES (?,?,?,?,?,?,?)";
    }

    public final String getCompiledStatementQuery() {
        // Identical to the insert query, so both statement kinds bind the same way.
        return "INSERT INTO `server_info`(`modulePackageName`,`tag`,`defaultServerUrl`,`apiServerUrl`,`authServerUrl`,`tcpServer`,`tcpPort`) VALUES (?,?,?,?,?,?,?)";
    }

    public final void readCursor(Cursor cursor, ServerInfoRecord model) {
        // Columns are looked up by name, so cursor column order does not matter. A missing column
        // (-1) or an SQL NULL sets the field to null.
        int modulePackageNameIndex = cursor.getColumnIndex("modulePackageName");
        if (modulePackageNameIndex != -1 && !cursor.isNull(modulePackageNameIndex)) {
            model.setModulePackageName(cursor.getString(modulePackageNameIndex));
        } else {
            model.setModulePackageName(null);
        }

        int tagIndex = cursor.getColumnIndex("tag");
        if (tagIndex != -1 && !cursor.isNull(tagIndex)) {
            model.setTag(cursor.getString(tagIndex));
        } else {
            model.setTag(null);
        }

        int defaultServerUrlIndex = cursor.getColumnIndex("defaultServerUrl");
        if (defaultServerUrlIndex != -1 && !cursor.isNull(defaultServerUrlIndex)) {
            model.setDefaultServerUrl(cursor.getString(defaultServerUrlIndex));
        } else {
            model.setDefaultServerUrl(null);
        }

        int apiServerUrlIndex = cursor.getColumnIndex("apiServerUrl");
        if (apiServerUrlIndex != -1 && !cursor.isNull(apiServerUrlIndex)) {
            model.setApiServerUrl(cursor.getString(apiServerUrlIndex));
        } else {
            model.setApiServerUrl(null);
        }

        int authServerUrlIndex = cursor.getColumnIndex("authServerUrl");
        if (authServerUrlIndex != -1 && !cursor.isNull(authServerUrlIndex)) {
            model.setAuthServerUrl(cursor.getString(authServerUrlIndex));
        } else {
            model.setAuthServerUrl(null);
        }

        int tcpServerIndex = cursor.getColumnIndex("tcpServer");
        if (tcpServerIndex != -1 && !cursor.isNull(tcpServerIndex)) {
            model.setTcpServer(cursor.getString(tcpServerIndex));
        } else {
            model.setTcpServer(null);
        }

        int tcpPortIndex = cursor.getColumnIndex("tcpPort");
        if (tcpPortIndex != -1 && !cursor.isNull(tcpPortIndex)) {
            model.setTcpPort(cursor.getInt(tcpPortIndex));
        } else {
            // A missing or NULL port reads as 0, matching the primitive field's default.
            model.setTcpPort(0);
        }

    }

    public final boolean recordExists(ServerInfoRecord model, DatabaseWrapper wrapper) {
        // Counts the rows that match the primary key clause; any count above zero means the record
        // is stored.
        return new Select(Method.count()).from(ServerInfoRecord.class).where(primaryClause(model)).count(wrapper) > 0;
    }

    public final ConditionGroup primaryClause(ServerInfoRecord model) {
        // Both key columns must match, joined with AND, mirroring the composite primary key. For
        // example, package "a" with tag "x" matches only that row, not "a" with "y".
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(ServerInfoRecordTable.modulePackageName.eq(model.getModulePackageName()));
        clause.and(ServerInfoRecordTable.tag.eq(model.getTag()));
        return clause;
    }

    public final ServerInfoRecord createRecord() {
        return new ServerInfoRecord();
    }

    public final ServerInfoRecord newInstance() {
        // newInstance delegates to createRecord, so both return a fresh, empty record.
        return (createRecord());
    }
}
