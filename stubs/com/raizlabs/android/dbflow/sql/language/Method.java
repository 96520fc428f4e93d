// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: SQL functions as
// selected columns; only COUNT(*) is used.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Method implements IProperty<Method> {

    private final String query;

    private Method(String query) {
        this.query = query;
    }

    public static Method count() {
        return new Method("COUNT(*)");
    }

    @Override
    public String getQuery() {
        return query;
    }
}
