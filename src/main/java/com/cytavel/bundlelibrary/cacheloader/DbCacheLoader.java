/*
 * Persists Timestamped items as JSON rows in a DBFlow table chosen by tableClass, keyed by a long
 * "time" column, and reads them back newest first in pages. Saving queues one row per item and
 * then trims the table toward keepCount rows by deleting the oldest. The time queries return -1
 * for an empty table, and CacheLoadCommand treats that value as meaning there is no cache.
 */
package com.cytavel.bundlelibrary.cacheloader;

import com.cytavel.dbbundle.entity.CacheEntity;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Item is the cached model type and Table is the DBFlow entity whose time and json columns hold
 * it; one instance serves one table.
 */
public class DbCacheLoader<Item extends Timestamped, Table extends CacheEntity>
        implements CacheStore<Item> {
    private static final String TAG = "CacheLoader";

    private Class<Table> tableClass;

    private Class<Item> itemClass;

    /**
     * Number of rows trim() leaves in place. A value of 0 or less makes trim() delete every row,
     * because overCount then reaches or passes the row count.
     */
    private long keepCount;

    public DbCacheLoader(Class<Table> tableClass, Class<Item> itemClass, long keepCount) {
        this.tableClass = tableClass;
        this.itemClass = itemClass;
        this.keepCount = keepCount;
    }

    @Override
    public List<Item> loadLatest(int pageSize) {
        // Uses descending time order (ascending false), capped at pageSize rows.
        List<Table> tables = new Select().from(tableClass)
                .orderBy(new LongProperty(tableClass, "time"), false).limit(pageSize).queryList();
        return toItems(tables);
    }

    @Override
    public List<Item> loadBefore(long beforeTime, int pageSize) {
        // Strictly older than beforeTime, so a row stored at exactly beforeTime is left out of the
        // page.
        List<Table> tables = new Select().from(tableClass)
                .where(new LongProperty(tableClass, "time").lessThan(beforeTime))
                .orderBy(new LongProperty(tableClass, "time"), false).limit(pageSize).queryList();
        return toItems(tables);
    }

    @Override
    public void save(List<Item> items) {
        // A null list saves nothing and also skips trim().
        if (items == null) return;

        for (Item item : items) {
            try {
                // Each item gets a fresh entity from the table's no-arg constructor. A failure on
                // one item is logged, and the loop moves on to the next.
                Table entity = tableClass.newInstance();
                entity.setTime(item.getTime());
                entity.setJson(JsonUtils2.toJson(item));
                // Queued as a DBFlow async save, so the row may not be written yet when save()
                // returns or when trim() runs.
                entity.async().save();
            } catch (Exception e) {
                Logger2.error(TAG, e);
            }
        }
        // Runs after every non-null save so the table does not grow far past keepCount.
        trim();
    }

    @Override
    public void trim() {
        // Gets the count by loading every row of the table.
        long itemCount = new Select().from(tableClass).queryList().size();
        long overCount = itemCount - keepCount;
        if (overCount > 0) {
            // Deletes the overCount oldest rows (ascending order). Example: 120 rows with
            // keepCount 100 removes the 20 least recent.
            List<Table> overItems =
                    new Select().from(tableClass)
                            .orderBy(new LongProperty(tableClass, "time"), true)
                            .limit((int) overCount).queryList();
            for (Table item : overItems) {
                item.delete();
            }
        }
    }

    @Override
    public void clear() {
        Delete.tables(tableClass);
    }

    @Override
    public long newestTime() {
        return queryTime(false);
    }

    @Override
    public long oldestTime() {
        return queryTime(true);
    }

    /**
     * An order of true is ascending, which gives the oldest row; false gives the newest. An empty
     * table yields -1.
     */
    private long queryTime(boolean order) {
        Table table = new Select()
                .from(tableClass)
                .orderBy(new LongProperty(tableClass, "time"), order)
                .querySingle();
        if (table != null) {
            return table.getTime();
        }
        return -1;
    }

    @Override
    public Item latest() {
        // Decodes the newest row. Returns null when the table is empty.
        return toItem(new Select()
                .from(tableClass)
                .orderBy(new LongProperty(tableClass, "time"), false)
                .querySingle());
    }

    /**
     * Returns null for null input. Otherwise it returns one decoded item per row, in the same
     * order as the rows.
     */
    private List<Item> toItems(List<Table> tables) {
        if (tables == null) return null;

        List<Item> items = new ArrayList<>();
        for (Table table : tables) {
            items.add(toItem(table));
        }
        return items;
    }

    private List<Table> toEntities(List<Item> tables) {
        if (tables == null) return null;

        List<Table> entities = new ArrayList<>();
        for (Item item : tables) {
            try {
                Table entity = tableClass.newInstance();
                entity.setTime(item.getTime());
                entity.setJson(JsonUtils2.toJson(item));
            } catch (Exception e) {
                Logger2.error(TAG, e);
            }
        }
        return entities;
    }

    private Item toItem(Table table) {
        if (table == null) return null;

        // Rebuilds the item from the stored JSON as itemClass.
        return JsonUtils2.fromJson(table.getJson(), itemClass);
    }

    /**
     * Replaces the JSON of a row whose time equals time exactly and keeps its time unchanged. If
     * no row matches, nothing changes. Exceptions are printed, not thrown.
     */
    public void update(long time, Item item) {
        try {
            String json = JsonUtils2.toJson(item);
            CacheEntity table = new Select().from(tableClass)
                    .where(new LongProperty(tableClass, "time").eq(time)).querySingle();
            if (table != null) {
                table.setJson(json);
                table.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
