// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: keeps the context
// and opens one SQLite database per database name (the tables are made from the annotated models,
// see TableInfo).
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {

    private static volatile Context context;
    private static final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig config) {
        context = config.getContext();
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(FlowConfig) was not called");
        }
        return context;
    }

    /** The open database of that name, made on first use. */
    public static synchronized SQLiteDatabase getWritableDatabase(String databaseName) {
        SQLiteDatabase db = databases.get(databaseName);
        if (db == null || !db.isOpen()) {
            db = getContext().openOrCreateDatabase(databaseName + ".db", Context.MODE_PRIVATE, null);
            databases.put(databaseName, db);
        }
        return db;
    }

    private static final Map<Class<?>, DatabaseDefinition> definitions = new HashMap<>();

    /** The database of that (database) class. */
    public static synchronized DatabaseDefinition getDatabase(Class<?> database) {
        DatabaseDefinition definition = definitions.get(database);
        if (definition == null) {
            definition = new DatabaseDefinition(database);
            definitions.put(database, definition);
        }
        return definition;
    }

    public static boolean isDatabaseIntegrityOk(String databaseName) {
        Cursor cursor = null;
        try {
            cursor = getWritableDatabase(databaseName).rawQuery("PRAGMA quick_check(1)", null);
            return cursor.moveToFirst() && "ok".equalsIgnoreCase(cursor.getString(0));
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static synchronized void close() {
        for (SQLiteDatabase db : databases.values()) {
            db.close();
        }
        databases.clear();
    }
}
