package com.cytavel.userbundle.business.hellobi

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.cytavel.bundlelibrary.business.view.PullListView
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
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

/** The points record: the first page is asked for from now, listed, and the balance shown. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HelloBiRecordTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(RuntimeEnvironment.getApplication(), true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.hellobi.record") {
                JSONObject().put("sumScore", "120").put("monthExpireNum", "15").put("records", JSONArray()
                    .put(JSONObject().put("recordTypeDesc", "Ride reward").put("score", 5).put("occurDate", 1_700_000_000_000L)))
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
    fun recordsAndBalanceAreShown() {
        val before = System.currentTimeMillis()
        val intent = Intent(RuntimeEnvironment.getApplication(), HelloBiRecordActivity::class.java)
        val page = Robolectric.buildActivity(HelloBiRecordActivity::class.java, intent).setup().get()
        val list = page.findViewById<PullListView>(R.id.hellob_detail_lv)
        val deadline = System.currentTimeMillis() + 10_000
        while (list.adapter == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val asked = backend.calls().first { it.plainBody?.contains("referenceTime") == true }.plainBody!!
        assertTrue(Regex("\"referenceTime\":(\\d+)").find(asked)!!.groupValues[1].toLong() >= before)
        assertEquals(1, list.adapter.count - list.headerViewsCount - list.footerViewsCount)
        val row = list.adapter.getView(list.headerViewsCount, null, list)
        assertEquals("Ride reward", row.findViewById<TextView>(R.id.item_hellobi_type).text.toString())
        assertTrue(page.findViewById<TextView>(R.id.hellob_count).text.contains("120"))
    }
}
