package com.cytavel.bundlelibrary.cacheloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.cytavel.dbbundle.entity.CacheEntity;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A cached list paged by time: newest first, a page before a cursor holds only older rows. */
@RunWith(RobolectricTestRunner.class)
public class DbCacheLoaderTest {

    public static class CacheTestDb {
        public static final String NAME = "CacheLoaderTest";
    }

    @Table(database = CacheTestDb.class)
    public static class Row extends CacheEntity {
    }

    public static class Record implements Timestamped {
        public long time;
        public String title;

        @Override
        public long getTime() {
            return time;
        }
    }

    private final DbCacheLoader<Record, Row> loader = new DbCacheLoader<>(Row.class, Record.class, 100);

    @Before
    public void setUp() {
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());
        Delete.tables(Row.class);
    }

    @After
    public void tearDown() {
        Delete.tables(Row.class);
    }

    private void put(long time, String title) {
        Record record = new Record();
        record.time = time;
        record.title = title;
        Row row = new Row();
        row.setTime(time);
        row.setJson(JsonUtils2.toJson(record));
        row.save();
    }

    @Test
    public void pagesOlderRowsNewestFirst() {
        assertEquals(-1, loader.newestTime());
        assertNull(loader.latest());
        put(10, "a");
        put(30, "c");
        put(20, "b");

        List<Record> page = loader.loadBefore(30, 5);
        assertEquals(2, page.size());
        assertEquals("b", page.get(0).title);
        assertEquals(10, page.get(1).time);
        assertEquals(30, loader.newestTime());
        assertEquals(10, loader.oldestTime());
        assertEquals(1, loader.loadLatest(1).size());

        Record changed = new Record();
        changed.time = 20;
        changed.title = "B";
        loader.update(20, changed);
        assertEquals("B", loader.loadBefore(30, 1).get(0).title);
    }

    @Test
    public void trimKeepsTheNewestRows() {
        DbCacheLoader<Record, Row> keepTwo = new DbCacheLoader<>(Row.class, Record.class, 2);
        put(10, "a");
        put(20, "b");
        put(30, "c");

        keepTwo.trim();
        assertEquals(20, keepTwo.oldestTime());
        assertEquals(30, keepTwo.newestTime());
    }
}
