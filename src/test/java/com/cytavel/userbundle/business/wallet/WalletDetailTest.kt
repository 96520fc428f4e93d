package com.cytavel.userbundle.business.wallet

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.wallet.walletdetail.WalletDetailActivity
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
 * The wallet detail: the first page of records is asked for from offset 0 and listed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class WalletDetailTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(RuntimeEnvironment.getApplication(), true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.deposit.detail") {
                JSONObject().put("orderCount", 2).put("orderInfo", JSONArray()
                    .put(JSONObject().put("typeName", "Top-up").put("payTypeName", "Card").put("money", "10.00").put("updateTime", 0))
                    .put(JSONObject().put("typeName", "Ride").put("payTypeName", "Balance").put("money", "1.50").put("updateTime", 0)))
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
    fun firstPageIsListedAndNoMoreIsAskedOnceTheCountIsReached() {
        val page = Robolectric.buildActivity(WalletDetailActivity::class.java).setup().get()
        val list = page.findViewById<ListView>(R.id.wallet_detail_lv)
        val deadline = System.currentTimeMillis() + 10_000
        while (list.adapter == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(backend.calls().single().plainBody!!.contains("\"offset\":0"))
        assertEquals(2, list.adapter.count - list.headerViewsCount - list.footerViewsCount)
        assertEquals(View.GONE, page.findViewById<TextView>(R.id.detail_empty_tv).visibility)
    }
}
