// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the query entry point.
package com.raizlabs.android.dbflow.sql.language;

public final class SQLite {

    private SQLite() {
    }

    public static Select select() {
        return new Select();
    }

    public static Delete delete() {
        return new Delete();
    }

    /** SQLite.delete(table).where(..): the rows to delete; execute() (or async().execute()) deletes them. */
    public static <T> From<T> delete(Class<T> table) {
        return new Delete().from(table);
    }
}
