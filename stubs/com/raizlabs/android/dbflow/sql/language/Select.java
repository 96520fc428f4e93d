// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: SELECT * FROM a model's table.
package com.raizlabs.android.dbflow.sql.language;

public class Select {

    /** The selected columns; the stand-in reads whole rows and counts them itself. */
    public Select(com.raizlabs.android.dbflow.sql.language.property.IProperty... properties) {
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}
