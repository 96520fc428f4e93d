package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.hello.rover.LocalNetwork
import com.hello.rover.R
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

/** The VIP centre loads level, score, rights and tasks from the gateway and shows them. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class VipCenterTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("aries.level.getUserLevel") {
                JSONObject().put("currentPoint", 120)
                    .put("currentLevel", JSONObject().put("guid", "l2").put("levelName", "Silver").put("growthPoint", 100))
                    .put("nextLevel", JSONObject().put("guid", "l3").put("levelName", "Gold").put("growthPoint", 300))
            }
            .route("aries.level.getUserLevelProperty") {
                JSONArray().put(JSONObject().put("propGuid", "p1").put("propName", "Free unlock"))
                    .put(JSONObject().put("propGuid", "p2").put("propName", "Coupon pack"))
            }
            .route("aries.task.getUserTask") {
                JSONArray().put(JSONObject().put("taskName", "Ride once").put("point", 10))
            }
            .route("aries.task.getUserSurpriseTask") { JSONArray() }
            .route("aries.level.getUserPropertyStatus") { JSONArray() }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    @Test
    fun levelRightsAndDailyTasksAreShown() {
        val page = Robolectric.buildActivity(VipCenterActivity::class.java).setup().get()
        val tabs = page.findViewById<TabLayout>(R.id.tabLayout)
        val end = System.currentTimeMillis() + 10_000
        while (tabs.tabCount == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("Silver", page.findViewById<TextView>(R.id.cardTv).text.toString())
        assertEquals("升级值300", page.findViewById<TextView>(R.id.upgradeLevelText).text.toString())
        assertEquals(2, page.findViewById<RecyclerView>(R.id.rightRecyclerView).adapter!!.itemCount)
        // only the daily tasks came back with entries: one tab
        assertEquals(1, tabs.tabCount)
    }

    @Test
    fun expandingTheAppBarBringsTheDailyListToItsTop() {
        backend.route("aries.task.getUserTask") {
            JSONArray().apply { repeat(40) { put(JSONObject().put("taskName", "Ride $it").put("point", 10)) } }
        }
        val page = Robolectric.buildActivity(VipCenterActivity::class.java).setup().get()
        val tabs = page.findViewById<TabLayout>(R.id.tabLayout)
        val end = System.currentTimeMillis() + 10_000
        while (tabs.tabCount == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val appBar = page.findViewById<AppBarLayout>(R.id.appBarLayout)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        list.scrollToPosition(30)
        appBar.setExpanded(false, false)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        appBar.setExpanded(true, false)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        assertEquals(0, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }
}
