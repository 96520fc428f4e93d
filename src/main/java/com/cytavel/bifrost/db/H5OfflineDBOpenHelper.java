package com.cytavel.bifrost.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/** The offline H5 config database: one table of H5OfflineConfigModel, read and written through ORMLite DAOs. */
public class H5OfflineDBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "bifrost_h5_offline.db";
    private static final int DB_VERSION = 1;
    private final AndroidConnectionSource mConnectionSource;

    public H5OfflineDBOpenHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        mConnectionSource = new AndroidConnectionSource(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            TableUtils.createTableIfNotExists(new AndroidConnectionSource(db), H5OfflineConfigModel.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            AndroidConnectionSource source = new AndroidConnectionSource(db);
            TableUtils.dropTable(source, H5OfflineConfigModel.class, true);
            TableUtils.createTable(source, H5OfflineConfigModel.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T> Dao<T, Integer> getDao(Class<T> clazz) throws SQLException {
        return DaoManager.createDao(mConnectionSource, clazz);
    }
}
