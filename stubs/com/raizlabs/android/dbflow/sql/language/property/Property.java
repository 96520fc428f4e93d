// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: a typed column of a
// table, as the generated _Table classes declare it.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> extends BaseProperty<Property<T>> {

    public Property(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Operator<T> eq(T value) {
        return new Operator<>(getQuery(), "=", value);
    }

    public Operator<T> is(T value) {
        return eq(value);
    }

    public Operator<T> notEq(T value) {
        return new Operator<>(getQuery(), "!=", value);
    }
}
