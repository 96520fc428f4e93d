package com.cytavel.component.cache.sparrow

import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.component.cache.contract.HelloCacheResultCode
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The cross-end cache bridge: a value set through it comes back through it; bad params fail. */
@RunWith(RobolectricTestRunner::class)
class CacheSparrowServiceTest {

    private val replies = LinkedBlockingQueue<List<Any?>>()

    private fun call(method: (ServiceEntity) -> Unit, params: Map<String, Any>): Any? {
        method(ServiceEntity(null, params) { replies.put(listOf(it)) })
        return replies.poll(5, TimeUnit.SECONDS)!![0]
    }

    @Test
    fun setThenGetThroughTheBridge() {
        HelloCache.init(RuntimeEnvironment.getApplication(), HelloCacheConfig.Builder().withVersion(1).build())
        val service = CacheSparrowService()
        // spaceName and cacheOptions are ordinals: the first space, memory only
        val item = mapOf("key" to "sparrowCity", "spaceName" to 0, "cacheOptions" to 0)

        assertEquals(mapOf("code" to 0, "msg" to "", "data" to true), call(service::setString, item + ("value" to "rover")))
        assertEquals("rover", call(service::getString, item))

        val failed = call(service::setString, item + ("spaceName" to 99)) as Map<*, *>
        assertEquals(HelloCacheResultCode.HelloCacheResultCodeUndefinedError.ordinal, failed["code"])
        assertEquals(false, failed["data"])
    }
}
