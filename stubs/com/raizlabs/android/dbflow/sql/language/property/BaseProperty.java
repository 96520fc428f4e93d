// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the base of the
// typed columns the generated _Table classes declare.
package com.raizlabs.android.dbflow.sql.language.property;

public abstract class BaseProperty<P extends IProperty> implements IProperty<P> {

    private final Class<?> table;
    private final String columnName;

    protected BaseProperty(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    public Class<?> getTable() {
        return table;
    }

    /** The column's name as a cursor or content-values key. */
    public String getCursorKey() {
        return columnName;
    }

    @Override
    public String getQuery() {
        return "`" + columnName + "`";
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
