package com.cytavel.userbundle.business.wallet.withhold

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.hello.rover.LocalNetwork
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/**
 * The auto-debit agreement list: its presenter is created with the page, loads the agreements
 * and, on leaving, tells the page that opened it to reload.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class WithholdTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(RuntimeEnvironment.getApplication(), true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.account.agreementList") {
                JSONObject().put("list", JSONArray()
                    .put(JSONObject().put("name", "Ride").put("type", "RIDE").put("status", 1))
                    .put(JSONObject().put("name", "Member").put("type", "HELLO_MEMBER").put("status", 0)))
            }
            .start()
        LocalNetwork.start(RuntimeEnvironment.getApplication(), backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    @Test
    fun agreementsAreLoadedAndLeavingAsksTheCallerToReload() {
        val page = Robolectric.buildActivity(WithholdActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        while (page.adapter.withholds.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("Ride", "Member"), page.adapter.withholds.map { it.name })
        page.finish()
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }
}
