package com.cytavel.userbundle.business.ridecard

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.ridecard.history.RideCardHistoryActivity
import com.cytavel.userbundle.business.ridecard.history.adapter.RideCardHistoryAdapter
import com.cytavel.userbundle.business.ridecard.history.model.entity.RideCardHistory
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
 * The ride card purchase history: the month card page asks for the records before now and lists
 * them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class RideCardHistoryTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(RuntimeEnvironment.getApplication(), true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.card.rideCardRecord") {
                JSONObject().put("records", JSONArray()
                    .put(JSONObject().put("eventDesc", "Bought a 30-day card").put("getTimeValue", 1_700_000_000_000L)))
            }
            .route("user.card.timesCardRecord") { JSONObject().put("records", JSONArray()) }
            .start()
        LocalNetwork.start(RuntimeEnvironment.getApplication(), backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    @Test
    fun monthCardRecordsBeforeNowAreListed() {
        val before = System.currentTimeMillis()
        val intent = Intent(RuntimeEnvironment.getApplication(), RideCardHistoryActivity::class.java).putExtra("platform", 0)
        val page = Robolectric.buildActivity(RideCardHistoryActivity::class.java, intent).setup().get()
        val list = page.findViewById<ListView>(R.id.card_detail_lv)
        val deadline = System.currentTimeMillis() + 10_000
        while (list.adapter == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val asked = backend.calls().first { it.plainBody?.contains("rideCardRecord") == true }.plainBody!!
        val referenceTime = Regex("\"referenceTime\":(\\d+)").find(asked)!!.groupValues[1].toLong()
        assertTrue(referenceTime >= before)
        assertEquals(1, list.adapter.count - list.headerViewsCount - list.footerViewsCount)
        val row = list.adapter.getView(list.headerViewsCount, null, list)
        assertEquals("Bought a 30-day card", row.findViewById<TextView>(R.id.item_card_title).text.toString())
    }

    @Test
    fun aRecycledRowShowsTheTitleAndExpiryOfItsNewRecord() {
        val app = RuntimeEnvironment.getApplication()
        val bare = RideCardHistory()
        val full = RideCardHistory().apply { eventDesc = "Bought a 30-day card"; expireDateStr = "2024-01-31" }
        val adapter = RideCardHistoryAdapter(app, listOf(bare, full))
        val parent = FrameLayout(app)
        val row = adapter.getView(0, null, parent)
        assertEquals(row, adapter.getView(1, row, parent))
        assertEquals(View.VISIBLE, row.findViewById<TextView>(R.id.item_card_title).visibility)
        assertEquals(View.VISIBLE, row.findViewById<TextView>(R.id.item_card_subtime).visibility)
    }
}
