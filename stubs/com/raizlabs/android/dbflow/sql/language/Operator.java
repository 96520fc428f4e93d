// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: a condition on a column.
package com.raizlabs.android.dbflow.sql.language;

public class Operator<T> {
    final String column;
    final String operation;
    final Object value;

    public Operator(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }
}
