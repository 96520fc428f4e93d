package com.cytavel.platform.balance

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import com.cytavel.allpay.AllPayEntry
import com.cytavel.allpay.init.PayComponents
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.platform.balance.activity.WithdrawMainActivity
import com.cytavel.platform.balance.helper.BalanceNavigator
import com.hello.rover.LocalNetwork
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
 * "Withdraw" on the balance page opens the withdrawal page with the balance and auth info, and the
 * page builds itself from the modules the backend lists for the withdrawal.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class WithdrawMainTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        backend = GatewayBackend("unusedStaticKey0") { it }.route("lego.bff.data") {
            JSONArray()
                .put(JSONObject().put("moduleKey", "LEGO_ALPHAPAY_WITHDRAW_CARD_AND_AMOUNT").put("moduleType", 2).put("moduleData", JSONObject()))
                .put(JSONObject().put("moduleKey", "LEGO_ALPHAPAY_WITHDRAW_ACCOUNT").put("moduleType", 2).put("moduleData", JSONObject()))
        }.start()
        HttpManager.getServices().clear()
    }

    @After
    fun tearDown() {
        backend.stop()
        PayComponentsHolder.components = null
    }

    @Test
    fun withdrawPageBuildsFromTheWithdrawModules() {
        val app = RuntimeEnvironment.getApplication()
        LocalNetwork.start(app, backend)
        AllPayEntry.init(app, PayComponents().apply {
            apiService = GatewayUrlManager.instance.getRetrofit("platform")
        })
        val balancePage = Robolectric.buildActivity(Activity::class.java).setup().get()
        BalanceNavigator.openWithdrawMain(balancePage, mapOf(
            "authInfo" to mapOf("authStatus" to 1),
            "balanceWithdrawInfo" to mapOf("withdrawAmount" to "12.50", "newWithdrawPageFlag" to true)))
        val started = shadowOf(balancePage).nextStartedActivity
        assertEquals(WithdrawMainActivity::class.java.name, started.component!!.className)

        val page = Robolectric.buildActivity(WithdrawMainActivity::class.java, started).setup().get()
        val list = page.findViewById<LegoRecyclerView>(com.hello.rover.R.id.lego_rv)
        val end = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val calls = backend.calls().map { it.plainBody }
        assertTrue(calls.toString(), calls.any { it.contains("\"pageCode\":\"LEGO_ALPHAPAY_WITHDRAW\"") && it.contains("balanceWithdraw") })
        assertTrue(calls.toString(), (list.adapter?.itemCount ?: 0) >= 2)
        assertEquals(View.GONE, page.findViewById<View>(com.hello.rover.R.id.state_view).visibility)
    }
}
