package com.cytavel.userbundle.business.vip.refactory.vipdetail

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.vip.refactory.vipcenter.VipCenterActivity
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

/**
 * The growth score tapped in the VIP centre opens the member detail page on its score tab: the
 * level passed along, the next level and the score records from the gateway.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class VipDetailTest {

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
            }
            .route("aries.task.getUserTask") { JSONArray() }
            .route("aries.task.getUserSurpriseTask") { JSONArray() }
            .route("aries.level.getUserPropertyStatus") { JSONArray() }
            .route("aries.level.getUserNextReachLevel") {
                JSONObject().put("guid", "l3").put("levelName", "Gold").put("growthPoint", 300)
            }
            .route("aries.level.queryGrowthBill") {
                JSONObject().put("hasMore", false).put("pageData", JSONArray()
                    .put(JSONObject().put("guid", "g1").put("taskName", "Ride once").put("point", 10))
                    .put(JSONObject().put("guid", "g2").put("taskName", "Share a trip").put("point", 5)))
            }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun growthTapShowsLevelNextLevelAndScoreRecords() {
        val centre = Robolectric.buildActivity(VipCenterActivity::class.java).setup().get()
        val rights = centre.findViewById<RecyclerView>(R.id.rightRecyclerView)
        waitFor { (rights.adapter?.itemCount ?: 0) > 0 }
        centre.findViewById<View>(R.id.growLayout).performClick()
        val intent = shadowOf(centre).nextStartedActivity
        assertEquals(VipDetailActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(VipDetailActivity::class.java, intent).setup().get()
        val pager = page.findViewById<ViewPager>(R.id.viewPager)
        val scores = (pager.adapter as VipDetailFragmentAdapter).getItem(1).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { page.findViewById<TextView>(R.id.nextWeekTv).text.isNotEmpty() && (scores.adapter?.itemCount ?: 0) >= 2 }

        assertEquals(1, pager.currentItem)
        assertEquals("Silver", page.findViewById<TextView>(R.id.levelTv).text.toString())
        assertEquals("120", page.findViewById<TextView>(R.id.growCountTv).text.toString())
        assertEquals("保级成功，差180成长值升级至Gold", page.findViewById<TextView>(R.id.descTv).text.toString())
        assertEquals("Gold", page.findViewById<TextView>(R.id.nextWeekTv).text.toString())
        scores.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        scores.layout(0, 0, 1080, 1920)
        val second = scores.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Share a trip", second.findViewById<TextView>(R.id.missionTv).text.toString())
        assertEquals("+5", second.findViewById<TextView>(R.id.scoreTv).text.toString())
    }
}
