package com.cytavel.atlas.business.scheme

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.alipay.mobile.nebulacore.ui.H5Activity
import com.cytavel.atlas.business.portal.JumpActivity
import com.cytavel.platform.balance.activity.BalanceDetailListActivity
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivityV3
import com.cytavel.userbundle.business.medal.details.MedalDetailsActivity
import com.hello.rover.ProgramHost
import com.hello.rover.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * Links as a user's tap sends them to the started program (the app's scheme, HostSchemeActivity)
 * open their pages with the link's values: a user-module link, a link back to the home, an in-app link from a page's menu,
 * links to pages that read their values from the link, a mini-program link from the home screen.
 */
class AppLinksTest : ProgramHost() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun actions() = backend.calls().mapNotNull { c -> c.plainBody?.takeIf { it.startsWith("{") }?.let { JSONObject(it) } }

    /** Starts what each intent resolves to, as Android does (a page that finishes at once is not shown; the running home takes its intent as a new one); gives the last page shown. */
    private fun follow(first: Intent?, home: ActivityController<Activity>? = null): Activity? {
        var shown: Activity? = null
        var next = first
        while (next != null) {
            val name = app.packageManager.resolveActivity(next, 0)!!.activityInfo.name
            if (home != null && name == home.get().javaClass.name) return home.newIntent(next).get().also { idle() }
            @Suppress("UNCHECKED_CAST")
            val page = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, Intent(next).setClassName(app, name)).create()
            if (!page.get().isFinishing) shown = page.start().postCreate(null).resume().visible().get()
            await(2_000) { shadowOf(app).peekNextStartedActivity() != null }
            next = shadowOf(app).nextStartedActivity
        }
        return shown
    }

    private fun tap(link: String) = follow(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    private fun start() = launch().also { agreeConsent(it); shadowOf(app).clearNextStartedActivities() }

    @Test
    fun userLinkOpensItsPageOnTheLinksTab() {
        backend.route("user.coupon.tab") {
            JSONArray().put(JSONObject().put("couponTabName", "全部券").put("couponTabCode", 100))
                .put(JSONObject().put("couponTabName", "单车券").put("couponTabCode", 2))
        }
        start()
        val page = tap("hellorover://travelapp.example/coupon?bikeType=2")!!
        await { actions().any { it.optString("action") == "user.my.coupon.list" && it.optInt("couponTabCode") == 2 } }
        showScreen(page, File("target/screen-link-coupon.png"))
        assertTrue(page is MyCouponActivityV3)
        assertTrue(actions().any { it.optString("action") == "user.my.coupon.list" && it.optInt("couponTabCode") == 2 })
    }

    @Test
    fun walletLinkOpensTheHome() {
        val home = start()
        val page = follow(Intent(Intent.ACTION_VIEW, Uri.parse("hellorover://travelapp.example/wallet")), home)!!
        showScreen(page, File("target/screen-link-wallet.png"))
        assertEquals("wallet", page.intent.getStringExtra("bottomTab"))
    }

    @Test
    fun balanceMenuDetailLinkOpensTheDetailPage() {
        backend.route("account.detail.url") {
            JSONArray().put(JSONObject().put("title", "余额明细").put("detailUrl", "hellorover://travelapp.example/balance_detail_list/v2?fromPage=balance_menu"))
        }
        start()
        val balance = tap("hellorover://travelapp.example/wallet_balance")!!
        val menu = balance.findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.right_tv)
        await { menu.text.isNotEmpty() }
        menu.performClick()
        val page = follow(shadowOf(app).nextStartedActivity)!!
        showScreen(page, File("target/screen-link-balance-detail.png"))
        assertTrue(page is BalanceDetailListActivity)
        assertEquals("balance_menu", page.intent.data!!.getQueryParameter("fromPage"))
    }

    @Test
    fun pagesReadingExtrasTakeTheLinksValues() {
        backend.route("aquarius.user.medalDetail") {
            JSONObject().put("index", 0).put("medalList", JSONArray().put(JSONObject().put("medalId", "M7")
                .put("medalName", "Night rider").put("medalDesc", "Ride after dark").put("status", 1).put("medalRank", 12)))
        }
        start()
        val medal = tap("hellorover://travelapp.example/user/medalDetail?categoryId=M7&userId=U3")!!
        await { medal.findViewById<TextView>(R.id.medalMsgView).text.isNotEmpty() }
        showScreen(medal, File("target/screen-link-medal.png"))
        assertTrue(medal is MedalDetailsActivity)
        assertEquals("Ride after dark", medal.findViewById<TextView>(R.id.medalMsgView).text.toString())
        assertTrue(actions().any { it.optString("medalId") == "M7" && it.optString("customerId") == "U3" })

        tap("hellorover://travelapp.example/reward_ad/reward_video?taskCode=T9&sceneNameEn=sign")
        await { actions().any { it.optString("action") == "mars.task.createOrder" } }
        val order = actions().first { it.optString("action") == "mars.task.createOrder" }
        assertEquals("T9", order.getString("taskCode"))
        assertEquals("sign", order.getString("sceneNameEn"))
    }

    @Test
    fun miniProgramLinkFromTheHomeOpensTheContainerPage() {
        val home = start()
        // the link-landing page hands its link to the home screen, whose UmLinkHandler opens the page it names
        val link = "hellorover://travelapp.example/appHome?path=pages%2Forder%2Fdetail%3Fid%3D7"
        Robolectric.buildActivity(JumpActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).create()
        home.newIntent(shadowOf(app).nextStartedActivity)
        idle()
        val bifrost = shadowOf(app).nextStartedActivity
        assertEquals(HostSchemeActivity::class.java.name, app.packageManager.resolveActivity(bifrost, 0)!!.activityInfo.name)
        val page = follow(bifrost)!!
        showScreen(page, File("target/screen-link-mini-program.png"))
        assertTrue(page is H5Activity)
        assertEquals("pages/order/detail?id=7", page.intent.getStringExtra("page"))
        assertEquals("AppPetWXSS", page.intent.getStringExtra("query")?.substringAfter("name="))
    }
}
