package com.cytavel.userbundle.business.orderlist

import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.orderlist.adapter.MultiOrderListAdapter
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
 * The order list tab (the page HomeTabRegistrar registers for each order status): all orders are
 * asked for and listed in place of the placeholder rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class OrderListTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(RuntimeEnvironment.getApplication(), true)
        // the start-up makes the config center before any page (the tracking switch is read there)
        ConfigCenterManager.init(RuntimeEnvironment.getApplication())
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("platform.user.order.list") {
                JSONObject().put("lastOrderId", "o2").put("bottomContent", "").put("orderList", JSONArray()
                    .put(JSONObject().put("orderId", "o1").put("businessText", "Bike").put("createTime", "0"))
                    .put(JSONObject().put("orderId", "o2").put("businessText", "Car").put("createTime", "0")))
            }
            .start()
        LocalNetwork.start(RuntimeEnvironment.getApplication(), backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        ConfigCenterManager.reset()
    }

    private fun open(): StatusOrderListFragment {
        val fragment = StatusOrderListFragment().apply { arguments = Bundle().apply { putInt("orderStatusType", 0) } }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun allOrdersAreAskedForAndListed() {
        val adapter = open().requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as MultiOrderListAdapter
        waitFor { adapter.data.any { it.orderId == "o1" } }
        assertTrue(backend.calls().single().plainBody!!.contains("\"orderStatus\":\"all\""))
        assertEquals(listOf("o1", "o2"), adapter.data.map { it.orderId })
    }
}
