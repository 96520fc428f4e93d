package com.cytavel.platform.balance

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.atlas.application.task.HelloAllPayTask
import com.cytavel.hiubt.UbtTracker
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.platform.balance.activity.BalanceMainActivity
import com.cytavel.platform.balance.activity.BusinessBalanceMainActivity
import com.cytavel.platform.balance.activity.RechargeMainActivity
import com.cytavel.startup.AppContextHolder
import android.widget.TextView
import com.hello.rover.LocalNetwork
import com.hello.rover.R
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
 * The balance page (route /wallet_balance/v2) builds itself from the balance modules the backend
 * lists and offers the detail menu when the backend has detail pages; the recharge page shows the
 * retry state when its modules can't be had, and builds itself on the retry.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class BalanceAndRechargeTest {

    private lateinit var backend: GatewayBackend
    private var rechargeDown = true
    private val app: Application get() = RuntimeEnvironment.getApplication()

    private fun modules(vararg keys: String) = JSONArray().apply {
        keys.forEach { put(JSONObject().put("moduleKey", it).put("moduleType", 2).put("moduleData", JSONObject())) }
    }

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("lego.bff.data") { req ->
                if (req.toString().contains("LEGO_ALPHAPAY_RECHARGE")) {
                    if (rechargeDown) GatewayBackend.Failure(500, "down", null)
                    else modules("LEGO_ALPHAPAY_RECHARGE_AMOUNT", "LEGO_ALPHAPAY_RECHARGE_CHANNEL")
                } else modules("LEGO_ALPHAPAY_BALANCE_AMOUNT", "LEGO_ALPHAPAY_BALANCE_MENU")
            }
            .route("account.detail.url") {
                JSONArray().put(JSONObject().put("title", "余额明细").put("detailUrl", "hellorover://hellorover.example/balance_detail_list/v2"))
            }
            .start()
        HttpManager.getServices().clear()
        LocalNetwork.start(app, backend)
        HelloAllPayTask().run()
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        PayComponentsHolder.components = null
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out: $what; calls " + backend.calls().map { it.plainBody }, System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun balancePageShowsItsModulesAndTheDetailMenu() {
        val intent = Intent(app, BalanceMainActivity::class.java)
            .setData(Uri.parse("hellorover://hellorover.example/wallet_balance/v2?fromPage=wallet"))
        val page = Robolectric.buildActivity(BalanceMainActivity::class.java, intent).setup().get()
        val list = page.findViewById<LegoRecyclerView>(R.id.lego_rv)
        waitFor("balance modules") { (list.adapter?.itemCount ?: 0) >= 2 }
        val menu = page.findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.right_tv)
        waitFor("detail menu") { menu.visibility == View.VISIBLE && menu.text.toString() == page.getString(R.string.pb_balance_main_right) }
        assertEquals(View.GONE, page.findViewById<View>(R.id.state_view).visibility)
        val request = backend.calls().map { it.plainBody }.first { it!!.contains("LEGO_ALPHAPAY_BALANCE") }!!
        assertTrue(request, request.contains("\"fromPage\":\"wallet\""))
    }

    @Test
    fun rechargePageOffersARetryWhenItsModulesFailThenLoads() {
        val page = Robolectric.buildActivity(RechargeMainActivity::class.java,
            Intent(app, RechargeMainActivity::class.java).putExtra("fromPage", "balance")).setup().get()
        val state = page.findViewById<View>(R.id.state_view)
        waitFor("error state") { state.visibility == View.VISIBLE }

        rechargeDown = false
        state.findViewById<View>(R.id.fillBtn).performClick()
        val list = page.findViewById<LegoRecyclerView>(R.id.lego_rv)
        waitFor("recharge modules") { (list.adapter?.itemCount ?: 0) >= 2 && list.visibility == View.VISIBLE }
        assertEquals(View.GONE, state.visibility)
    }

    @Test
    fun businessBalancePageReportsItsViewAndLeave() {
        val events = mutableListOf<String>()
        val reporter = UbtTracker.Reporter { events.add("${it.eventType} ${it.eventName}") }
        UbtTracker.getInstance().addReporter(reporter)
        try {
            val intent = Intent(app, BusinessBalanceMainActivity::class.java).setData(Uri.parse("hellorover://hellorover.example/" +
                "business_wallet_balance?fromPage=wallet&bizLineCode=ebike&identityType=1&moneyType=1&businessOperationCode=op1"))
            Robolectric.buildActivity(BusinessBalanceMainActivity::class.java, intent).setup().destroy()
        } finally {
            UbtTracker.getInstance().removeReporter(reporter)
        }
        assertEquals(listOf("pageview BUSINESS_ALPHAPAY_BALANCE", "pageviewout BUSINESS_ALPHAPAY_BALANCE"),
            events.filter { it.endsWith(" BUSINESS_ALPHAPAY_BALANCE") })
    }
}
