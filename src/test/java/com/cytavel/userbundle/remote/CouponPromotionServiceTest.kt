package com.cytavel.userbundle.remote

import android.app.Application
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.remote.service.coupon.CouponPromotionServiceImpl
import com.hello.rover.LocalNetwork
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class CouponPromotionServiceTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        // the account store reads who is logged in (no one here)
        AppContextHolder.with(RuntimeEnvironment.getApplication(), true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("marketing.traffic.coupon.get") {
                JSONArray().put(JSONObject().put("thirdPartner", "tp").put("displayTitle", "5 yuan off"))
            }
            .start()
        LocalNetwork.start(RuntimeEnvironment.getApplication(), backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun promotionsAreQueriedForTheOrderAndHandedOnAsJson() {
        val service = CouponPromotionServiceImpl()
        val handedOn = mutableListOf<String?>()
        val json = runBlocking { service.reqPromotions(false, "bike", "o1", null) { handedOn.add(it) } }
        assertTrue(json, json!!.contains("\"thirdPartner\":\"tp\""))
        assertEquals(listOf(json), handedOn)
        assertTrue(backend.calls().any { it.plainBody?.contains("\"orderId\":\"o1\"") == true })

        // asked to grant first with no one logged in: nothing is queried and the callback gets null
        val calls = backend.calls().size
        assertNull(runBlocking { service.reqPromotions(true, "bike", "o1", null) { handedOn.add(it) } })
        assertEquals(listOf(json, null), handedOn)
        assertEquals(calls, backend.calls().size)
    }
}
