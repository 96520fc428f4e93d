// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: deletes the rows of
// model tables.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.TableInfo;

public class Delete {

    public static void tables(Class<?>... tables) {
        for (Class<?> table : tables) {
            table(table);
        }
    }

    public static void table(Class<?> table) {
        TableInfo info = TableInfo.of(table);
        info.database().delete("`" + info.tableName + "`", null, null);
    }

    /** SQLite.delete().from(table): the rows to delete, with conditions; execute() deletes them. */
    public <T> From<T> from(Class<T> table) {
        return new From<>(table, true);
    }
}
