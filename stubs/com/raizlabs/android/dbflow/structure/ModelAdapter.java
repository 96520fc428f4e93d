// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the base of the
// generated model adapters (table SQL, column binding, cursor reading of one model class). The
// stand-in's own queries work from the models' annotations (TableInfo); an adapter that does not
// spell out its columns gets them from there too.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public abstract class ModelAdapter<T> {

    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract T newInstance();

    private TableInfo info() {
        return TableInfo.of(getModelClass());
    }

    public IProperty[] getAllColumnProperties() {
        List<String> names = info().columnNames();
        IProperty[] properties = new IProperty[names.size()];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new Property<>(getModelClass(), names.get(i));
        }
        return properties;
    }

    public BaseProperty getProperty(String columnName) {
        String name = columnName.replace("`", "");
        if (!info().columnNames().contains(name)) {
            throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
        return new Property<>(getModelClass(), name);
    }

    public String getCreationQuery() {
        return info().creationQuery();
    }

    public String getInsertStatementQuery() {
        List<String> names = info().columnNames();
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (String name : names) {
            columns.append(columns.length() > 0 ? "," : "").append('`').append(name).append('`');
            marks.append(marks.length() > 0 ? "," : "").append('?');
        }
        return "INSERT INTO `" + info().tableName + "`(" + columns + ") VALUES (" + marks + ")";
    }

    public String getCompiledStatementQuery() {
        return getInsertStatementQuery();
    }

    public void bindToInsertValues(ContentValues values, T model) {
        values.putAll(info().toValues(model, true));
    }

    public void bindToContentValues(ContentValues values, T model) {
        values.putAll(info().toValues(model, true));
    }

    public void bindToInsertStatement(DatabaseStatement statement, T model, int start) {
        ContentValues values = info().toValues(model, true);
        List<String> names = info().columnNames();
        for (int i = 0; i < names.size(); i++) {
            Object value = values.get(names.get(i));
            if (value == null) {
                statement.bindNull(start + i + 1);
            } else if (value instanceof Long || value instanceof Integer) {
                statement.bindLong(start + i + 1, ((Number) value).longValue());
            } else {
                statement.bindString(start + i + 1, value.toString());
            }
        }
    }

    public void bindToStatement(DatabaseStatement statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    public void loadFromCursor(Cursor cursor, T model) {
        info().fill(cursor, model);
    }

    public boolean exists(T model, DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        String where = info().keyWhere(model, args);
        Cursor c = wrapper.getDatabase().rawQuery("SELECT 1 FROM `" + info().tableName + "` WHERE " + where + " LIMIT 1",
                args.toArray(new String[0]));
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public ConditionGroup getPrimaryConditionClause(T model) {
        ConditionGroup clause = ConditionGroup.clause();
        ContentValues values = info().toValues(model, true);
        List<String> args = new ArrayList<>();
        String where = info().keyWhere(model, args);
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            if (where.contains("`" + entry.getKey() + "`")) {
                clause.and(new Operator<>(entry.getKey(), "=", entry.getValue()));
            }
        }
        return clause;
    }
}
