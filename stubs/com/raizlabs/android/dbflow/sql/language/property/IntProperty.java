// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: an int column.
package com.raizlabs.android.dbflow.sql.language.property;

public class IntProperty extends Property<Integer> {

    public IntProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
