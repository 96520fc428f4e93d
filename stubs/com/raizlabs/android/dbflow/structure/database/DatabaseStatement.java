// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: a compiled
// statement that the generated adapters bind a model's columns to (1-based indexes).
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseStatement {

    void bindString(int index, String value);

    void bindNull(int index);

    void bindLong(int index, long value);
}
