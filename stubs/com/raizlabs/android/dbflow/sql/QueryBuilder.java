// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: SQL name quoting.
package com.raizlabs.android.dbflow.sql;

public final class QueryBuilder {

    private QueryBuilder() {
    }

    /** Wraps a name in backticks unless it is already quoted. */
    public static String quoteIfNeeded(String name) {
        if (name != null && !(name.startsWith("`") && name.endsWith("`") && name.length() > 1)) {
            return "`" + name.replace("`", "") + "`";
        }
        return name;
    }
}
