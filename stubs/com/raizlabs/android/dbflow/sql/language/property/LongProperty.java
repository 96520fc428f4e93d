// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: a long column.
package com.raizlabs.android.dbflow.sql.language.property;

public class LongProperty extends Property<Long> {

    public LongProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
