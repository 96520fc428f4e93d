package com.cytavel.userbundle.business.vip.refactory.rightdetail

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

/** A right tapped in the VIP centre opens its detail page on that right, with the gateway's text. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class RightDetailTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("aries.level.getUserLevel") {
                JSONObject().put("currentPoint", 120).put("currentLevel", JSONObject().put("guid", "l2").put("levelName", "Silver"))
            }
            .route("aries.level.getUserLevelProperty") {
                JSONArray().put(JSONObject().put("propGuid", "p1").put("propName", "Free unlock").put("propDesc", "Unlock for free"))
                    .put(JSONObject().put("propGuid", "p2").put("propName", "Coupon pack").put("propDesc", "Two coupons a month"))
            }
            .route("aries.task.getUserTask") { JSONArray() }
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
    fun theTappedRightIsShownWithItsDescription() {
        val centre = Robolectric.buildActivity(VipCenterActivity::class.java).setup().get()
        val rights = centre.findViewById<RecyclerView>(R.id.rightRecyclerView)
        val end = System.currentTimeMillis() + 10_000
        while ((rights.adapter?.itemCount ?: 0) < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // the grid sits in a scrolling header: lay it out so its cells exist to be tapped
        rights.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rights.layout(0, 0, 1080, 1920)
        rights.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(centre).nextStartedActivity
        assertEquals(RightDetailActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(RightDetailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = page.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(2, page.findViewById<RecyclerView>(R.id.tabRecyclerView).adapter!!.itemCount)
        assertEquals(1, pager.currentItem)
        val shown = (pager.adapter as RightDetailFragmentAdapter).getItem(1).requireView()
        assertEquals("Two coupons a month", shown.findViewById<TextView>(R.id.contentTv).text.toString())
    }
}
