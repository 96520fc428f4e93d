package com.cytavel.component.cache

import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.contract.HelloCacheOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HelloCacheTest {

    @Test
    fun keepsValuesInMemoryAndOnDisk() {
        val app = RuntimeEnvironment.getApplication()
        HelloCache.init(app, HelloCacheConfig.Builder().withVersion(1).build())
        val space = HelloCacheDataSpace.HelloCacheDataSpaceMoments
        val memory = { HelloCacheExtInfo(cacheOptions = HelloCacheOptions.HelloCacheMemory) }
        val disk = { HelloCacheExtInfo(strategies = mutableListOf("logout"), cacheOptions = HelloCacheOptions.HelloCacheDisk) }

        // memory only: the disk layer does not have it
        assertTrue(HelloCache.putString("name", space, "rover", memory))
        assertEquals("rover", HelloCache.getString("name", space, null, memory))
        assertNull(HelloCache.getString("name", space, null, disk))

        // disk: the value comes back with its type, also through a new disk layer on the same file
        assertTrue(HelloCache.putInteger("count", space, 7, disk))
        assertEquals(7, HelloCache.getInt("count", space, 0, disk))
        assertEquals(7, DefaultDiskCache(app, CacheManager.cacheConfig).get("count", space, disk))

        // clearing by the mark removes what was put with it, and only that
        HelloCache.clearSpace(space, "logout")
        assertFalse(HelloCache.contains("count", space, disk))
        assertTrue(HelloCache.contains("name", space, memory))
    }

    @Test
    fun diskRowsKeepTheirMarksAsPut() {
        val app = RuntimeEnvironment.getApplication()
        HelloCache.init(app, HelloCacheConfig.Builder().withVersion(1).build())
        val space = HelloCacheDataSpace.HelloCacheDataSpaceMoments
        val plain = { HelloCacheExtInfo(cacheOptions = HelloCacheOptions.HelloCacheDisk) }
        val marked = { HelloCacheExtInfo(strategies = mutableListOf("city,day"), cacheOptions = HelloCacheOptions.HelloCacheDisk) }
        assertTrue(HelloCache.putString("plain", space, "a", plain))
        assertTrue(HelloCache.putString("marked", space, "b", marked))

        // a row put with no mark reads back with none, one put with "city,day" with that one mark
        val marks = DefaultDiskCache(app, CacheManager.cacheConfig).all.map { it.strategies }.toSet()
        assertEquals(setOf(emptyList<String>(), listOf("city,day")), marks)
        HelloCache.clearSpace(space, "city,day")
        assertFalse(HelloCache.contains("marked", space, marked))
        assertTrue(HelloCache.contains("plain", space, plain))
    }
}
