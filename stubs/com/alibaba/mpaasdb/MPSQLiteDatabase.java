// Stand-in for com.alibaba.mpaasdb.MPSQLiteDatabase of the mPaaS encrypted database, which no registry serves.
package com.alibaba.mpaasdb;

import android.database.sqlite.SQLiteDatabase;

/** The framework's database handle, over the platform's SQLite (this build stores no encrypted data). */
public class MPSQLiteDatabase {
    private final SQLiteDatabase mDb;

    public MPSQLiteDatabase(SQLiteDatabase db) {
        mDb = db;
    }

    public void execSQL(String sql) {
        mDb.execSQL(sql);
    }

    public SQLiteDatabase getDatabase() {
        return mDb;
    }
}
