// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: SQLite column types.
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    INTEGER, REAL, TEXT, BLOB
}
