// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: a query over a model's
// table, with conditions (as SQL arguments), order and limit, read back into models.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.TableInfo;

import java.util.ArrayList;
import java.util.List;

public class From<T> {

    private final TableInfo info;
    private final List<String> conditions = new ArrayList<>();
    private final List<String> args = new ArrayList<>();
    private final List<String> orders = new ArrayList<>();
    private int limit = -1;
    private final boolean delete;

    From(Class<T> table) {
        this(table, false);
    }

    From(Class<T> table, boolean delete) {
        this.info = TableInfo.of(table);
        this.delete = delete;
    }

    /** The delete run on a background thread. */
    public com.raizlabs.android.dbflow.sql.queriable.AsyncQuery async() {
        return new com.raizlabs.android.dbflow.sql.queriable.AsyncQuery(this::execute);
    }

    /** Runs a delete (SQLite.delete().from(..)) of the rows the conditions select. */
    public void execute() {
        if (!delete) {
            throw new IllegalStateException("execute() runs a delete; use queryList() for a select");
        }
        info.database().delete("`" + info.tableName + "`",
                conditions.isEmpty() ? null : String.join(" AND ", conditions), args.toArray(new String[0]));
    }

    public From<T> where(Operator<?>... operators) {
        for (Operator<?> op : operators) {
            and(op);
        }
        return this;
    }

    public From<T> where(ConditionGroup group) {
        for (Operator<?> op : group.operators) {
            and(op);
        }
        return this;
    }

    public From<T> and(Operator<?> op) {
        if (op.value == null) {
            conditions.add(op.column + ("=".equals(op.operation) ? " IS NULL" : " IS NOT NULL"));
        } else {
            conditions.add(op.column + " " + op.operation + " ?");
            args.add(TableInfo.toArg(op.value));
        }
        return this;
    }

    public From<T> orderBy(IProperty<?> property, boolean ascending) {
        orders.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public From<T> limit(int count) {
        this.limit = count;
        return this;
    }

    private String sql(int limitOverride) {
        StringBuilder sql = new StringBuilder("SELECT * FROM `").append(info.tableName).append('`');
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ").append(String.join(" AND ", conditions));
        }
        if (!orders.isEmpty()) {
            sql.append(" ORDER BY ").append(String.join(", ", orders));
        }
        int l = limitOverride >= 0 ? limitOverride : limit;
        if (l >= 0) {
            sql.append(" LIMIT ").append(l);
        }
        return sql.toString();
    }

    public List<T> queryList() {
        List<T> result = new ArrayList<>();
        Cursor c = info.database().rawQuery(sql(-1), args.toArray(new String[0]));
        try {
            while (c.moveToNext()) {
                result.add(info.<T>read(c));
            }
        } finally {
            c.close();
        }
        return result;
    }

    public T querySingle() {
        Cursor c = info.database().rawQuery(sql(1), args.toArray(new String[0]));
        try {
            return c.moveToFirst() ? info.<T>read(c) : null;
        } finally {
            c.close();
        }
    }

    public long count() {
        Cursor c = info.database().rawQuery("SELECT COUNT(*) FROM (" + sql(-1) + ")", args.toArray(new String[0]));
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /** The count, in the database the caller has open. */
    public long count(com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        Cursor c = wrapper.getDatabase().rawQuery("SELECT COUNT(*) FROM (" + sql(-1) + ")", args.toArray(new String[0]));
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }
}
