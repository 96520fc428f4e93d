// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: keeps the context,
// loads the generated database holders (GeneratedDatabaseHolder and those the config adds) and
// opens one SQLite database per database name (the tables are made from the annotated models, see
// TableInfo; a registered database at an older version runs its migrations up to its version).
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

    private static final String DEFAULT_DATABASE_HOLDER = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";
    private static final Map<Class<?>, DatabaseHolder> holders = new java.util.LinkedHashMap<>();

    public static synchronized void init(FlowConfig config) {
        context = config.getContext();
        try {
            loadDatabaseHolder(Class.forName(DEFAULT_DATABASE_HOLDER).asSubclass(DatabaseHolder.class));
        } catch (ClassNotFoundException e) {
            // no module declares a database of its own
        }
        for (Class<? extends DatabaseHolder> holder : config.databaseHolders()) {
            loadDatabaseHolder(holder);
        }
    }

    private static void loadDatabaseHolder(Class<? extends DatabaseHolder> holderClass) {
        if (holders.containsKey(holderClass)) {
            return;
        }
        try {
            holders.put(holderClass, holderClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + holderClass, e);
        }
    }

    private static DatabaseDefinition registeredDatabase(String databaseName) {
        for (DatabaseHolder holder : holders.values()) {
            for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) {
                if (databaseName.equals(definition.getDatabaseName())) {
                    return definition;
                }
            }
        }
        return null;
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
            migrate(db, registeredDatabase(databaseName));
            databases.put(databaseName, db);
        }
        return db;
    }

    /** Closes the open database of that name, if any; the next use opens it again. */
    static synchronized void closeDatabase(String databaseName) {
        SQLiteDatabase db = databases.remove(databaseName);
        if (db != null) {
            db.close();
        }
    }

    /** A new database takes its definition's version; an older one runs the migrations above its version. */
    private static void migrate(SQLiteDatabase db, DatabaseDefinition definition) {
        if (definition == null) {
            return;
        }
        int version = db.getVersion();
        int target = definition.getDatabaseVersion();
        if (version > 0 && version < target) {
            db.beginTransaction();
            try {
                for (int v = version + 1; v <= target; v++) {
                    java.util.List<com.raizlabs.android.dbflow.sql.migration.Migration> migrations =
                            definition.getMigrations().get(v);
                    if (migrations == null) {
                        continue;
                    }
                    for (com.raizlabs.android.dbflow.sql.migration.Migration migration : migrations) {
                        migration.onPreMigrate();
                        migration.migrate(db);
                        migration.onPostMigrate();
                    }
                }
                db.setVersion(target);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else if (version == 0) {
            db.setVersion(target);
        }
    }

    private static final Map<Class<?>, DatabaseDefinition> definitions = new HashMap<>();

    /** The database of that (database) class: the generated definition when a holder has one. */
    public static synchronized DatabaseDefinition getDatabase(Class<?> database) {
        for (DatabaseHolder holder : holders.values()) {
            if (holder.getDatabase(database) != null) {
                return holder.getDatabase(database);
            }
        }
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
