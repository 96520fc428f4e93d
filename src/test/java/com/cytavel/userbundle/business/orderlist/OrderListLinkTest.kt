package com.cytavel.userbundle.business.orderlist

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.router.Router
import com.cytavel.userbundle.business.orderlist.adapter.MultiOrderListAdapter
import com.hello.rover.ProgramHost
import com.hello.rover.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The order list link of the started program opens my trips: the server's trip tabs, the link's
 * tab chosen, its page (the one the user module registered at start for that order status)
 * listing the orders the server gives.
 */
class OrderListLinkTest : ProgramHost() {

    private fun follow(from: Activity): Activity {
        val next: Intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    }

    @Test
    fun theOrderListLinkListsTheOrdersOfItsTab() {
        backend.route("user.ride.tripTabs") {
            JSONArray().put(JSONObject().put("name", "全部").put("type", 0)).put(JSONObject().put("name", "已完成").put("type", 3))
        }.route("platform.user.order.list") { request ->
            JSONObject().put("lastOrderId", "o1").put("orderList", JSONArray()
                .put(JSONObject().put("orderId", "o1").put("businessText", "单车 " + request.getString("orderStatus"))
                    .put("statusText", "已完成").put("createTime", "2026-12-01 08:30")))
        }
        val home = launch().also { agreeConsent(it) }.get()
        Router.openUrl(home, "hellorover://travelapp.example/order_list?bizType=3")
        val trips = follow(follow(home)) as FragmentActivity
        val deadline = System.currentTimeMillis() + 10_000
        var list: RecyclerView? = null
        while ((list?.adapter as? MultiOrderListAdapter)?.data?.any { it.orderId == "o1" } != true && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
            list = trips.supportFragmentManager.findFragmentByTag("order_list_3")?.view?.findViewById(R.id.recyclerView)
        }
        showScreen(trips, File("target/screen-order-list.png"))
        assertEquals(listOf("o1"), (list!!.adapter as MultiOrderListAdapter).data.map { it.orderId })
        assertEquals("finished", JSONObject(backend.calls().last { it.plainBody.orEmpty().contains("platform.user.order.list") }.plainBody!!).getString("orderStatus"))
    }
}
