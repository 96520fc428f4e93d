// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: one database, named
// by its class (see TableInfo.databaseNameOf), with transactions run off the main thread.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.TableInfo;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

public class DatabaseDefinition {

    private final String databaseName;

    DatabaseDefinition(Class<?> database) {
        this.databaseName = TableInfo.databaseNameOf(database);
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public DatabaseWrapper getWritableDatabase() {
        return new DatabaseWrapper(FlowManager.getWritableDatabase(databaseName));
    }

    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }
}
