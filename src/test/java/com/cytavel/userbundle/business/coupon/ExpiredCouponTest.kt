package com.cytavel.userbundle.business.coupon

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.coupon.mycoupon.ExpiredCouponCardActivity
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
 * Expired coupons: the page lists the first page of expired coupons, and its used tab asks for the
 * used ones.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ExpiredCouponTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.my.coupon.list") {
                JSONObject().put("lastPage", true).put("myUserCouponDTOList", JSONArray()
                    .put(JSONObject().put("guid", "c1").put("name", "Ride 1 off").put("itemType", 1)))
            }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun couponCalls() = backend.calls().filter { it.plainBody?.contains("user.my.coupon.list") == true }

    @Test
    fun expiredCouponsAreListedAndTheUsedTabAsksForUsedOnes() {
        val page = Robolectric.buildActivity(ExpiredCouponCardActivity::class.java).setup().get()
        val adapter = page.findViewById<RecyclerView>(R.id.expiredCouponLayout).adapter as BaseQuickAdapter<*, *>
        waitFor("the expired coupons") { adapter.data.size == 1 }
        assertTrue(couponCalls().single().plainBody!!.contains("\"couponStatus\":2"))

        page.findViewById<View>(R.id.usedCouponBtn).performClick()
        waitFor("the used coupons") { couponCalls().size == 2 }
        assertTrue(couponCalls().last().plainBody!!.contains("\"couponStatus\":1"))
        assertEquals(1, adapter.data.size)
    }

    @Test
    fun theExpiredCouponsShowAsRows() {
        val page = Robolectric.buildActivity(ExpiredCouponCardActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.expiredCouponLayout)
        waitFor("the expired coupons") { (list.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertTrue(list.findViewHolderForAdapterPosition(0) != null)
    }

    @Test
    fun aPageThatFailedToLoadIsAskedForAgainAndAdded() {
        var call = 0
        backend.route("user.my.coupon.list") {
            when (call++) {
                0 -> JSONObject().put("lastPage", false).put("myUserCouponDTOList", JSONArray().put(JSONObject().put("guid", "c1").put("itemType", 1)))
                1 -> GatewayBackend.Failure(500, "busy", null)
                else -> JSONObject().put("lastPage", true).put("myUserCouponDTOList", JSONArray().put(JSONObject().put("guid", "c2").put("itemType", 1)))
            }
        }
        val page = Robolectric.buildActivity(ExpiredCouponCardActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.expiredCouponLayout)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        fun scrollToEnd() {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
        }
        waitFor("the first page") { adapter.data.size == 1 }
        scrollToEnd()
        waitFor("the failed second page") { couponCalls().size == 2 }
        // the user taps the failed load-more row to try again
        waitFor("the load-more row") { scrollToEnd(); list.getChildAt(list.childCount - 1)?.performClick(); couponCalls().size == 3 }
        assertTrue(couponCalls().last().plainBody!!, couponCalls().last().plainBody!!.contains("\"pageIndex\":2"))
        waitFor("the second page") { adapter.data.size == 2 }
    }
}
