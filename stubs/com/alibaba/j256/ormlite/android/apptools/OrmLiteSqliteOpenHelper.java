// Stand-in for com.alibaba.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper, the mPaaS build of OrmLite's open
// helper (on its own database handle), which no registry serves; it runs on the served OrmLite 5.1 helper.
package com.alibaba.j256.ormlite.android.apptools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.mpaasdb.MPSQLiteDatabase;
import com.j256.ormlite.support.ConnectionSource;

/** OrmLite's open helper whose create, upgrade, downgrade and open callbacks take the mPaaS database handle. */
public abstract class OrmLiteSqliteOpenHelper extends com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper {
    public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    public abstract void onCreate(MPSQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(MPSQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    @Override
    public final void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        onCreate(new MPSQLiteDatabase(database), connectionSource);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onUpgrade(new MPSQLiteDatabase(database), connectionSource, oldVersion, newVersion);
    }

    /** Runs OrmLite's upgrade (which hands over to the four-argument onUpgrade). */
    public void onUpgrade(MPSQLiteDatabase database, int oldVersion, int newVersion) {
        onUpgrade(database.getDatabase(), oldVersion, newVersion);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onDowngrade(new MPSQLiteDatabase(db), oldVersion, newVersion);
    }

    public void onDowngrade(MPSQLiteDatabase db, int oldVersion, int newVersion) {
        throw new android.database.sqlite.SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        onOpen(new MPSQLiteDatabase(db));
    }

    public void onOpen(MPSQLiteDatabase db) {
        super.onOpen(db.getDatabase());
    }
}
