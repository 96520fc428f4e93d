// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: a transaction run on
// one background thread (the one BaseModel.async() uses), inside an SQLite transaction that commits
// when the work returns and rolls back when it throws.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Transaction {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final ITransaction transaction;
    private final DatabaseDefinition definition;

    private Transaction(Builder builder) {
        this.transaction = builder.transaction;
        this.definition = builder.definition;
    }

    public void execute() {
        EXECUTOR.execute(this::executeSync);
    }

    public void executeSync() {
        DatabaseWrapper wrapper = definition.getWritableDatabase();
        SQLiteDatabase db = wrapper.getDatabase();
        db.beginTransaction();
        try {
            transaction.execute(wrapper);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static final class Builder {
        final ITransaction transaction;
        final DatabaseDefinition definition;

        public Builder(ITransaction transaction, DatabaseDefinition definition) {
            this.transaction = transaction;
            this.definition = definition;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
