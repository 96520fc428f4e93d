// Stand-in for com.alipay.android.phone.mobilesdk.storage.database.tinyapp.EncryptOrmliteSqliteOpenHelper of the mPaaS storage SDK, which no registry serves.
package com.alipay.android.phone.mobilesdk.storage.database.tinyapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The storage database of one mini-program and user: its key/value table, and the bytes it holds, kept in
 * the same table under a key of its own. Values are stored as given (the database itself is not encrypted).
 */
public class EncryptOrmliteSqliteOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final String CURRENT_SIZE_KEY = "__tinyapp_storage_current_size__";
    private Dao<TinyAppCacheModel, String> mDao;

    EncryptOrmliteSqliteOpenHelper(Context context, String databaseName) {
        super(context, databaseName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, TinyAppCacheModel.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized <D extends Dao> D getDao() throws SQLException {
        if (mDao == null) {
            mDao = getDao(TinyAppCacheModel.class);
        }
        return (D) mDao;
    }

    public String getCurrentSizeKey() {
        return CURRENT_SIZE_KEY;
    }

    /** Bytes of keys and values stored now. */
    public synchronized int getCurrentSize() {
        try {
            TinyAppCacheModel row = ((Dao<TinyAppCacheModel, String>) getDao()).queryForId(CURRENT_SIZE_KEY);
            return row == null ? 0 : Integer.parseInt(row.getValue());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Adds delta (negative when items go) to the stored size. */
    public synchronized void updateCurrentSize(int delta) {
        try {
            int size = Math.max(0, getCurrentSize() + delta);
            ((Dao<TinyAppCacheModel, String>) getDao()).createOrUpdate(new TinyAppCacheModel(CURRENT_SIZE_KEY, String.valueOf(size)));
        } catch (SQLException ignore) {
            // the size is recounted from the next write
        }
    }

    /** Whether the database encrypts by itself (no: callers encrypt keys and values). */
    public boolean hasSecurity() {
        return false;
    }
}
