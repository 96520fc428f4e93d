package com.cytavel.httpdns.dbflow

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import com.cytavel.httpdns.cache.CacheConfig
import com.cytavel.httpdns.cache.CacheEntity
import com.cytavel.httpdns.cache.SimpleDiskCache
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.Select
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.io.RandomAccessFile

/** The start-up's DNS database (DatabaseTask -> DbHelper) keeps resolved hosts for the next run. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class DnsDiskCacheTest {

    @Before
    fun setUp() {
        // a new process: no database that an earlier start in this JVM opened stays open
        FlowManager.close()
    }

    @After
    fun tearDown() {
        CacheConfig.diskHelper = null
        CacheConfig.cacheDirPath = null
        FlowManager.close()
    }

    @Test
    fun savedHostIsReadBackAndExpiredOneSkipped() {
        DbHelper.init(RuntimeEnvironment.getApplication())
        val disk = CacheConfig.diskHelper!!
        disk.saveEntry(CacheEntity("api.example", "10.0.0.1").apply { expiredTime = System.currentTimeMillis() + 60_000 })
        disk.saveEntry(CacheEntity("old.example", "10.0.0.2").apply { expiredTime = System.currentTimeMillis() - 1 })

        repeat(100) {
            if (Select().from(DnsTable::class.java).queryList().size == 2) {
                val rows = DbCache().loadAll()
                assertEquals(setOf("api.example"), rows.keys)
                assertEquals("10.0.0.1", rows["api.example"]!!.getIpAddress())
                return
            }
            Thread.sleep(50)
        }
        fail("the saved host was not read back")
    }

    @Test
    fun fileCacheKeepsNoClearedHostAfterTheNextSave() {
        CacheConfig.cacheDirPath = File(RuntimeEnvironment.getApplication().cacheDir, "dns/cache.txt").path
        val disk = SimpleDiskCache()
        disk.saveEntry(CacheEntity("old.example", "10.0.0.2").apply { expiredTime = System.currentTimeMillis() + 60_000 })
        disk.clear()
        disk.saveEntry(CacheEntity("api.example", "10.0.0.1").apply { expiredTime = System.currentTimeMillis() + 60_000 })
        assertEquals(setOf("api.example"), SimpleDiskCache().loadAll().keys)
    }

    @Test
    fun hostSavedAfterADamagedDatabaseIsKeptForTheNextRun() {
        val app = RuntimeEnvironment.getApplication()
        // a database file whose last page is damaged, so the start-up's integrity check fails
        val file = app.getDatabasePath(DbConfig.databaseName + ".db")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE filler (v TEXT)")
            repeat(100) { db.execSQL("INSERT INTO filler VALUES (?)", arrayOf("x".repeat(200))) }
        }
        RandomAccessFile(file, "rw").use { it.seek(it.length() - 4096); it.write(ByteArray(4096) { 0x55 }) }

        DbHelper.init(app)
        CacheConfig.diskHelper!!.saveEntry(CacheEntity("api.example", "10.0.0.1").apply { expiredTime = System.currentTimeMillis() + 60_000 })
        repeat(100) {
            if (Select().from(DnsTable::class.java).queryList().size == 1) {
                // the next run opens the database file afresh
                FlowManager.close()
                assertEquals(setOf("api.example"), DbCache().loadAll().keys)
                return
            }
            Thread.sleep(50)
        }
        fail("the saved host was not read back")
    }
}
