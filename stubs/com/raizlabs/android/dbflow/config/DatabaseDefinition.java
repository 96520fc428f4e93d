// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: one database, named
// by its class (see TableInfo.databaseNameOf), with transactions run off the main thread.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.TableInfo;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseDefinition {

    private final String databaseName;

    /** The tables, table names and adapters a generated definition registers. */
    protected final List<Class<?>> models = new ArrayList<>();
    protected final Map<String, Class<?>> modelTableNames = new HashMap<>();
    protected final Map<Class<?>, ModelAdapter> modelAdapters = new HashMap<>();
    /** The migrations to run on reaching each database version. */
    protected final Map<Integer, List<Migration>> migrationMap = new HashMap<>();

    DatabaseDefinition(Class<?> database) {
        this.databaseName = TableInfo.databaseNameOf(database);
    }

    /** A generated definition: it names its database itself (getDatabaseName). */
    protected DatabaseDefinition() {
        this.databaseName = null;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public Class<?> getAssociatedDatabaseClassFile() {
        return null;
    }

    public int getDatabaseVersion() {
        return 1;
    }

    public boolean isForeignKeysSupported() {
        return false;
    }

    public boolean backupEnabled() {
        return false;
    }

    public boolean areConsistencyChecksEnabled() {
        return false;
    }

    public boolean isInMemory() {
        return false;
    }

    public Map<Integer, List<Migration>> getMigrations() {
        return migrationMap;
    }

    public List<Class<?>> getModelClasses() {
        return models;
    }

    public ModelAdapter getModelAdapterForTable(Class<?> table) {
        return modelAdapters.get(table);
    }

    public DatabaseWrapper getWritableDatabase() {
        return new DatabaseWrapper(FlowManager.getWritableDatabase(getDatabaseName()));
    }

    /** Closes this database; the next use opens it again. */
    public void close() {
        FlowManager.closeDatabase(getDatabaseName());
    }

    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }
}
