package com.cytavel.userbundle.business.wallet

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.wallet.withhold.couponsort.SortRuleActivity
import com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter.SortRuleAdapter
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * The coupon use order: the saved rules are loaded and listed; leaving after a rule was moved
 * saves the new order (and closes), leaving with nothing changed saves nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SortRuleTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(RuntimeEnvironment.getApplication(), true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.property.ordering.get") {
                JSONObject().put("useExpiringPriority", false).put("orderingRuleList", JSONArray()
                    .put(JSONObject().put("info", "Biggest first").put("type", 1))
                    .put(JSONObject().put("info", "Expiring first").put("type", 2)))
            }
            .route("user.property.ordering.update") { JSONObject() }
            .start()
        LocalNetwork.start(RuntimeEnvironment.getApplication(), backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun updates() = backend.calls().filter { it.plainBody?.contains("ordering.update") == true }

    @Test
    fun aMovedRuleIsSavedOnLeavingAndAnUnchangedOrderIsNot() {
        val page = Robolectric.buildActivity(SortRuleActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as SortRuleAdapter
        waitFor { adapter.itemCount == 2 }
        assertFalse(page.findViewById<SwitchButton>(R.id.operateSwitch).isChecked)

        adapter.onItemMove(0, 1)
        page.findViewById<View>(R.id.topBar).findViewById<View>(R.id.left_img).performClick()
        waitFor { page.isFinishing }
        assertTrue(page.isFinishing)
        assertTrue(updates().single().plainBody!!.replace(" ", "").contains("\"orderingRuleList\":[2,1]"))

        val unchanged = Robolectric.buildActivity(SortRuleActivity::class.java).setup().get()
        waitFor { (unchanged.findViewById<RecyclerView>(R.id.recyclerView).adapter as SortRuleAdapter).itemCount == 2 }
        unchanged.findViewById<View>(R.id.topBar).findViewById<View>(R.id.left_img).performClick()
        waitFor { unchanged.isFinishing }
        assertTrue(unchanged.isFinishing)
        assertEquals(1, updates().size)
    }
}
