package com.cytavel.userbundle.business.coupon

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.magiccube.utils.Md5Utils
import com.cytavel.router.Router
import com.cytavel.userbundle.business.coupon.ridecardv2.adapter.NewCardItemAdapter
import com.cytavel.userbundle.business.coupon.ridecardv2.page.MyCouponAndCardActivity
import com.hello.rover.ProgramHost
import com.hello.rover.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** My coupons and my ride cards, opened by a logged-in user, list the rows the server sends (in the server's card style). */
class CouponAndCardListsTest : ProgramHost() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetWorkManager() {
        // the advert SDK (which takes a card's links) sets up WorkManager, whose instance lives in statics across tests
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    private fun View.find(text: String): View? = when {
        this is TextView -> takeIf { it.text.toString() == text }
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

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

    private fun waitFor(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            if (done()) return true
            idle()
            Thread.sleep(20)
        }
        return false
    }

    private fun shows(page: Activity, text: String): Boolean = waitFor { text in page.window.decorView.texts() }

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
    fun aTappedCouponRowDoesWhatItsStyleSays() {
        val card = """{"type":"layout","node-id":"root","layout":{"width":"750rpx","height":"120rpx"},"action":{"click":{"url":"${'$'}{targetUrl}"}},""" +
            """"logic":"({ copy: function (p) { this.wk.callNative({ action: '/new_coupon/copy_code', couponCode: p.code }); } })",""" +
            """"children":[{"type":"text","node-id":"t","text":[{"content":"${'$'}{name}"}]},""" +
            """{"type":"text","node-id":"c","text":[{"content":"复制"}],"action":{"click":{"protocol":{"event":"copy","params":{"code":"${'$'}{couponCode}"}}}}}]}"""
        backend.serve("/dsl/tap.json") { card }
        val styleUrl = backend.url() + "/dsl/tap.json?md5=" + Md5Utils.md5(card) + "&supportVersion=1.0"
        val link = "hellorover://travelapp.example/order_list?bizType=1"
        backend.route("user.my.coupon.list") {
            JSONObject().put("lastPage", true).put("myUserCouponDTOList", JSONArray().put(JSONObject().put("guid", "cp1")
                .put("name", "骑行5折券").put("couponCode", "CODE-42").put("targetUrl", link).put("styleUrl", styleUrl)))
        }
        val page = open("/user/myCoupon")
        assertTrue(shows(page, "复制"))
        page.window.decorView.find("复制")!!.performClick()
        val clipboard = app.getSystemService(android.content.ClipboardManager::class.java)
        assertTrue(waitFor { clipboard.primaryClip?.getItemAt(0)?.text?.toString() == "CODE-42" })
        (page.window.decorView.find("骑行5折券")!!.parent as View).performClick()
        assertTrue(waitFor { shadowOf(app).nextStartedActivity?.dataString == link })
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

    @Test
    fun aRecreatedCouponAndCardPageKeepsOneOfEachTab() {
        launch().also { agreeConsent(it) }
        val intent = Intent(app, MyCouponAndCardActivity::class.java).setData(Uri.parse("app://user/myCoupon?hasCard=1&selectedType=1"))
        val controller = Robolectric.buildActivity(MyCouponAndCardActivity::class.java, intent).setup()
        controller.recreate()
        idle()
        val tabs = controller.get().supportFragmentManager.fragments.filter { it.id == R.id.couponAndCardContainer }
        assertEquals(2, tabs.size)
        assertEquals(1, tabs.count { !it.isHidden })
    }

    @Test
    fun aFurtherPageOfCardsIsInsertedAfterTheShownOnes() {
        val adapter = NewCardItemAdapter(app)
        val told = mutableListOf<String>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(start: Int, count: Int) { told.add("changed $start+$count") }
            override fun onItemRangeInserted(start: Int, count: Int) { told.add("inserted $start+$count") }
        })
        adapter.setData(listOf(hashMapOf<String, Any?>("guid" to "card1"), hashMapOf<String, Any?>("guid" to "card2")), 0, true)
        adapter.appendData(listOf(hashMapOf<String, Any?>("guid" to "card3")))
        assertEquals(listOf("inserted 2+1"), told)
        assertEquals(4, adapter.itemCount)
    }

    private companion object {
        val MyCouponActivityEntry = com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity::class.java
    }
}
