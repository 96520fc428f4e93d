package com.cytavel.httpdns.dbflow

import android.app.Application
import com.cytavel.httpdns.cache.CacheConfig
import com.cytavel.httpdns.cache.CacheEntity
import com.raizlabs.android.dbflow.sql.language.Select
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The start-up's DNS database (DatabaseTask -> DbHelper) keeps resolved hosts for the next run. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class DnsDiskCacheTest {

    @After
    fun tearDown() {
        CacheConfig.diskHelper = null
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
}
