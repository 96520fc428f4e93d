/*
 * Sets up the ORM for the server table at startup. If the database fails its integrity check, or
 * the check throws, it closes the database and deletes the file. Call init once before any DAO
 * access.
 */
package com.cytavel.android.component.envrionment.storage.database.core;

import android.content.Context;

import com.cytavel.android.component.envrionment.AppLogger;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.hl_environment_managerGeneratedDatabaseHolder;

import java.io.File;

public class DatabaseHelper {
    private static final String tag = "HLEnvironmentDBHelper";

    /**
     * Uses the application context, so the ORM does not keep hold of an activity that is passed
     * in.
     */
    public static void init(Context context) {
        FlowConfig.Builder builder = new FlowConfig.Builder(context.getApplicationContext())
                .addDatabaseHolder(hl_environment_managerGeneratedDatabaseHolder.class)
                .openDatabasesOnInit(true);
        try {
            // A failed init is only logged. The integrity check still runs, and if the database
            // cannot be reached, its exception path deletes the file.
            FlowManager.init(builder.build());
        } catch (Exception e) {
            AppLogger.getInstance().logException(tag, "db init error", e);
        }
        checkIntegrity(context);
    }

    private static void checkIntegrity(Context context) {
        try {
            // Any exception here is treated like corruption and also deletes the file.
            boolean dbOk = FlowManager.isDatabaseIntegrityOk(DatabaseConfig.databaseName);
            if (!dbOk) { // 此处检测db完整性
                deleteDatabaseFile(context); //删除损坏的文件
            }
        } catch (Exception e) {
            deleteDatabaseFile(context);
        }
    }

    private static void deleteDatabaseFile(Context context) {
        try {
            // Close the open connection so the next access reopens and recreates the file.
            FlowManager.getDatabase(DatabaseConfig.class).close();
        } catch (Exception e) {
            AppLogger.getInstance().logException(tag, "close db failed!", e);
        }
        try {
            // The file name is the database name plus ".db", e.g. hl_environment_manager.db.
            File file = context.getDatabasePath(DatabaseConfig.databaseName + ".db");
            if (file != null && file.exists()) {
                // A failed delete is logged, not thrown, so startup carries on.
                if (!file.delete()) {
                    AppLogger.getInstance().logError(tag, "delete db failed!");
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().logException(tag, "delete db failed!", e);
        }
    }
}
