// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: a long column, with
// the comparisons the cache loader pages by.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class LongProperty extends Property<Long> {

    public LongProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Operator<Long> eq(long value) {
        return new Operator<>(getQuery(), "=", value);
    }

    public Operator<Long> lessThan(long value) {
        return new Operator<>(getQuery(), "<", value);
    }
}
