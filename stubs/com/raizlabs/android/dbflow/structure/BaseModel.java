// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: a model that saves,
// updates, deletes and finds itself in its table (see TableInfo).
package com.raizlabs.android.dbflow.structure;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseModel {

    static final ExecutorService ASYNC = Executors.newSingleThreadExecutor();

    private TableInfo info() {
        return TableInfo.of(getClass());
    }

    /** Inserts the row, or replaces the row with the same key. */
    public boolean save() {
        TableInfo info = info();
        SQLiteDatabase db = info.database();
        if (info.autoKey != null && info.hasAutoKeyValue(this) && exists()) {
            return update();
        }
        long id = db.insertWithOnConflict("`" + info.tableName + "`", null,
                info.toValues(this, info.autoKey != null && info.hasAutoKeyValue(this)),
                SQLiteDatabase.CONFLICT_REPLACE);
        if (id != -1) {
            info.setAutoKey(this, id);
        }
        return id != -1;
    }

    public long insert() {
        TableInfo info = info();
        long id = info.database().insert("`" + info.tableName + "`", null, info.toValues(this, false));
        if (id != -1) {
            info.setAutoKey(this, id);
        }
        return id;
    }

    public boolean update() {
        TableInfo info = info();
        List<String> args = new ArrayList<>();
        String where = info.keyWhere(this, args);
        return info.database().update("`" + info.tableName + "`", info.toValues(this, true), where,
                args.toArray(new String[0])) > 0;
    }

    public boolean delete() {
        TableInfo info = info();
        List<String> args = new ArrayList<>();
        String where = info.keyWhere(this, args);
        return info.database().delete("`" + info.tableName + "`", where, args.toArray(new String[0])) > 0;
    }

    public boolean exists() {
        TableInfo info = info();
        List<String> args = new ArrayList<>();
        String where = info.keyWhere(this, args);
        Cursor c = info.database().rawQuery("SELECT 1 FROM `" + info.tableName + "` WHERE " + where + " LIMIT 1",
                args.toArray(new String[0]));
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** The same operations, run one after another on a background thread. */
    public AsyncModel<BaseModel> async() {
        return new AsyncModel<>(this);
    }

    public static class AsyncModel<M extends BaseModel> {
        private final M model;

        AsyncModel(M model) {
            this.model = model;
        }

        public void save() {
            ASYNC.execute(model::save);
        }

        public void insert() {
            ASYNC.execute(model::insert);
        }

        public void update() {
            ASYNC.execute(model::update);
        }

        public void delete() {
            ASYNC.execute(model::delete);
        }
    }
}
