// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: a schema migration.
package com.raizlabs.android.dbflow.sql.migration;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {
    void onPreMigrate();

    void migrate(SQLiteDatabase database);

    void onPostMigrate();
}
