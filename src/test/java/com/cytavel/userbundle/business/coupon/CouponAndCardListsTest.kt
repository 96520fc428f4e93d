package com.cytavel.userbundle.business.coupon

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.magiccube.utils.Md5Utils
import com.cytavel.router.Router
import com.hello.rover.ProgramHost
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** My coupons and my ride cards, opened by a logged-in user, list the rows the server sends (in the server's card style). */
class CouponAndCardListsTest : ProgramHost() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun View.texts(): List<String> = when {
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** A served card style showing one field of its row. */
    private fun style(path: String, field: String): String {
        val card = """{"type":"layout","node-id":"root","layout":{"width":"750rpx","height":"120rpx"},"children":[{"type":"text","node-id":"t","text":[{"content":"${'$'}{$field}"}]}]}"""
        backend.serve(path) { card }
        return backend.url() + path + "?md5=" + Md5Utils.md5(card) + "&supportVersion=1.0"
    }

    /** Opens the app link through the router, then the entry page to the page it forwards to. */
    private fun open(path: String): Activity {
        val home = launch().also { agreeConsent(it) }.get()
        val user = JSONObject().put("guid", "g-1").put("token", "tok-1").put("key", "k").put("ticket", "t").toString()
        AccountManager.getInstance().getUserDao().saveSession(user)
        AccountManager.getInstance().getAccount().setUserInfo(user)
        Router.createUrlRequest(home, "hellorover://travelapp.example$path").start()
        val entry = Robolectric.buildActivity(MyCouponActivityEntry, shadowOf(app).nextStartedActivity).setup().get()
        @Suppress("UNCHECKED_CAST")
        val next = shadowOf(entry).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    }

    private fun shows(page: Activity, text: String): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (text !in page.window.decorView.texts() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        return text in page.window.decorView.texts()
    }

    @Test
    fun myCouponsListTheServersCoupons() {
        val styleUrl = style("/dsl/coupon.json", "name")
        backend.route("user.my.coupon.list") {
            JSONObject().put("lastPage", true).put("myUserCouponDTOList", JSONArray()
                .put(JSONObject().put("guid", "cp1").put("name", "骑行5折券").put("styleUrl", styleUrl)))
        }
        assertTrue(shows(open("/user/myCoupon"), "骑行5折券"))
    }

    @Test
    fun myRideCardsListEachBusinesssCards() {
        val styleUrl = style("/dsl/card.json", "cardName")
        backend.route("user.my.card.list") {
            JSONObject().put("lastPage", true).put("businessUserCardList", JSONArray().put(JSONObject().put("businessName", "单车")
                .put("businessType", 1).put("logo", "").put("styleUrl", styleUrl)
                .put("userCardDTOList", JSONArray().put(JSONObject().put("guid", "card1").put("cardName", "30天骑行卡")))))
        }
        assertTrue(shows(open("/user/myCoupon?hasCard=1&selectedType=1"), "30天骑行卡"))
    }

    private companion object {
        val MyCouponActivityEntry = com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity::class.java
    }
}
