// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: what DBFlow's generated
// model adapters know of a table, read here from the model's annotations (@Table, @Column, @PrimaryKey).
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TableInfo {

    private static final Map<Class<?>, TableInfo> cache = new HashMap<>();

    public final Class<?> modelClass;
    public final String tableName;
    public final String databaseName;
    final List<Field> columns = new ArrayList<>();
    final List<String> columnNames = new ArrayList<>();
    final List<Field> keys = new ArrayList<>();
    Field autoKey;
    /** The open database the table was made in (a database opened anew is checked again). */
    private volatile SQLiteDatabase created;

    public static synchronized TableInfo of(Class<?> modelClass) {
        TableInfo info = cache.get(modelClass);
        if (info == null) {
            info = new TableInfo(modelClass);
            cache.put(modelClass, info);
        }
        return info;
    }

    private TableInfo(Class<?> modelClass) {
        this.modelClass = modelClass;
        Table table = modelClass.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(modelClass.getName() + " is not a @Table model");
        }
        tableName = table.name().isEmpty() ? modelClass.getSimpleName() : table.name();
        databaseName = databaseNameOf(table.database());
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                Column column = f.getAnnotation(Column.class);
                PrimaryKey key = f.getAnnotation(PrimaryKey.class);
                if (column == null && key == null) {
                    continue;
                }
                f.setAccessible(true);
                columns.add(f);
                columnNames.add(column != null && !column.name().isEmpty() ? column.name() : f.getName());
                if (key != null) {
                    keys.add(f);
                    if (key.autoincrement()) {
                        autoKey = f;
                    }
                }
            }
        }
    }

    public static String databaseNameOf(Class<?> database) {
        for (String name : new String[]{"DATABASE_NAME", "NAME", "databaseName"}) {
            try {
                Field f = database.getDeclaredField(name);
                f.setAccessible(true);
                Object value = f.get(null);
                if (value instanceof String) {
                    return (String) value;
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
        return database.getSimpleName();
    }

    /**
     * The table's database, the table made (and its missing columns added) on first use. Not
     * synchronized: a thread inside a transaction must not wait on a lock held by a thread that
     * waits for that transaction's connection; the statements are idempotent (a column added twice
     * is ignored).
     */
    public SQLiteDatabase database() {
        SQLiteDatabase db = FlowManager.getWritableDatabase(databaseName);
        if (created != db) {
            db.execSQL(creationQuery());
            Set<String> present = new HashSet<>();
            Cursor c = db.rawQuery("PRAGMA table_info(`" + tableName + "`)", null);
            try {
                while (c.moveToNext()) {
                    present.add(c.getString(c.getColumnIndexOrThrow("name")));
                }
            } finally {
                c.close();
            }
            for (int i = 0; i < columns.size(); i++) {
                if (!present.contains(columnNames.get(i))) {
                    try {
                        db.execSQL("ALTER TABLE `" + tableName + "` ADD COLUMN `" + columnNames.get(i) + "` "
                                + sqlType(columns.get(i).getType()));
                    } catch (android.database.SQLException duplicate) {
                        // added meanwhile by another thread
                    }
                }
            }
            created = db;
        }
        return db;
    }

    /** CREATE TABLE IF NOT EXISTS for the model's columns and keys. */
    public String creationQuery() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(tableName).append("` (");
        List<String> keyNames = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++) {
            Field f = columns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append('`').append(columnNames.get(i)).append("` ").append(sqlType(f.getType()));
            if (f == autoKey) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            } else if (keys.contains(f)) {
                keyNames.add("`" + columnNames.get(i) + "`");
            }
        }
        if (autoKey == null && !keyNames.isEmpty()) {
            sql.append(", PRIMARY KEY(").append(String.join(", ", keyNames)).append(")");
        }
        return sql.append(")").toString();
    }

    public List<String> columnNames() {
        return columnNames;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    public ContentValues toValues(Object model, boolean withAutoKey) {
        ContentValues values = new ContentValues();
        try {
            for (int i = 0; i < columns.size(); i++) {
                Field f = columns.get(i);
                if (f == autoKey && !withAutoKey) {
                    continue;
                }
                put(values, columnNames.get(i), f.get(model));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void put(ContentValues values, String name, Object value) {
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof String) {
            values.put(name, (String) value);
        } else if (value instanceof Boolean) {
            values.put(name, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(name, ((Date) value).getTime());
        } else if (value instanceof Double || value instanceof Float) {
            values.put(name, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(name, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            values.put(name, (byte[]) value);
        } else {
            values.put(name, value.toString());
        }
    }

    /** Binds an argument of a condition the way a column value of that kind is stored. */
    public static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return String.valueOf(value);
    }

    /** "key = ? AND ..." over the primary keys (every column when there is none) and its arguments. */
    public String keyWhere(Object model, List<String> args) {
        List<Field> fields = keys.isEmpty() ? columns : keys;
        StringBuilder where = new StringBuilder();
        try {
            for (Field f : fields) {
                String name = columnNames.get(columns.indexOf(f));
                if (where.length() > 0) {
                    where.append(" AND ");
                }
                Object value = f.get(model);
                if (value == null) {
                    where.append('`').append(name).append("` IS NULL");
                } else {
                    where.append('`').append(name).append("` = ?");
                    args.add(toArg(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return where.toString();
    }

    @SuppressWarnings("unchecked")
    public <T> T read(Cursor cursor) {
        try {
            java.lang.reflect.Constructor<?> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            T model = (T) ctor.newInstance();
            fill(cursor, model);
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the model's columns from the cursor's current row (columns the cursor lacks are left). */
    public void fill(Cursor cursor, Object model) {
        try {
            for (int i = 0; i < columns.size(); i++) {
                int index = cursor.getColumnIndex(columnNames.get(i));
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Field f = columns.get(i);
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(model, cursor.getString(index));
                } else if (t == int.class || t == Integer.class) {
                    f.set(model, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    f.set(model, cursor.getLong(index));
                } else if (t == double.class || t == Double.class) {
                    f.set(model, cursor.getDouble(index));
                } else if (t == float.class || t == Float.class) {
                    f.set(model, cursor.getFloat(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(model, cursor.getInt(index) != 0);
                } else if (t == Date.class) {
                    f.set(model, new Date(cursor.getLong(index)));
                } else if (t == byte[].class) {
                    f.set(model, cursor.getBlob(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    void setAutoKey(Object model, long id) {
        if (autoKey == null) {
            return;
        }
        try {
            Class<?> t = autoKey.getType();
            if (t == int.class || t == Integer.class) {
                autoKey.set(model, (int) id);
            } else {
                autoKey.set(model, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    boolean hasAutoKeyValue(Object model) {
        try {
            Object v = autoKey.get(model);
            return v instanceof Number && ((Number) v).longValue() > 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
