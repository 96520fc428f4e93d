// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: a migration that adds
// columns to a model's table.
package com.raizlabs.android.dbflow.sql.migration;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.TableInfo;

import java.util.ArrayList;
import java.util.List;

public class AlterTableMigration<T> implements Migration {

    private final Class<T> table;
    private final List<String> columnDefinitions = new ArrayList<>();

    public AlterTableMigration(Class<T> table) {
        this.table = table;
    }

    @Override
    public void onPreMigrate() {
    }

    public AlterTableMigration<T> addColumn(SQLiteType type, String columnName) {
        columnDefinitions.add("`" + columnName + "` " + type.name());
        return this;
    }

    @Override
    public void migrate(SQLiteDatabase database) {
        String tableName = TableInfo.of(table).tableName;
        for (String definition : columnDefinitions) {
            database.execSQL("ALTER TABLE `" + tableName + "` ADD COLUMN " + definition);
        }
    }

    @Override
    public void onPostMigrate() {
        columnDefinitions.clear();
    }
}
