package com.cytavel.dbbundle;

import android.content.Context;
import android.util.Log;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.File;

/**
 * Opens the app's main database ("mainNew", {@link DbMigrations}) at start-up: sets DBFlow up if
 * no one has, drops a database file that fails the integrity check, and opens it.
 */
public final class DatabaseManager {

    private static final String TAG = "DatabaseManager";

    private DatabaseManager() {
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!FlowManager.isInitialized()) {
            FlowManager.init(new FlowConfig.Builder(app).openDatabasesOnInit(true).build());
        }
        try {
            if (!FlowManager.isDatabaseIntegrityOk(DbMigrations.DATABASE_NAME)) {
                File file = app.getDatabasePath(DbMigrations.DATABASE_NAME + ".db");
                if (file.exists() && !file.delete()) {
                    Log.e(TAG, "delete db failed!");
                }
            }
            FlowManager.getWritableDatabase(DbMigrations.DATABASE_NAME);
        } catch (Exception e) {
            Log.e(TAG, "db init error", e);
        }
    }
}
