package com.cytavel.userbundle

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.atlas.business.push.ThroughMessageReceiver
import com.cytavel.atlas.business.scheme.HostSchemeActivity
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.library.lego.core.LegoModule
import com.cytavel.platform.balance.activity.BalanceMainActivity
import com.cytavel.router.Router
import com.cytavel.userbundle.business.commitsuccess.RedPacketToCashCommitSuccessActivity
import com.cytavel.userbundle.screenshot.HelpAndAdviseActivity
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

/**
 * User pages reached from the program's start (a logged-in user): the credit push's score and its
 * history, a red packet's cash-out, a partner's authorisation by link, help after a screenshot and
 * the message centre by link.
 */
class UserPagesFromStartTest : ProgramHost() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun called(action: String) = backend.calls().any { it.plainBody?.contains("\"$action\"") == true }

    /** Starts the program, agrees to the consent; the user is logged in as a login leaves it. */
    private fun startLoggedIn(): Activity {
        val home = launch()
        agreeConsent(home)
        val user = JSONObject().put("guid", "g-1").put("token", "tok-1").put("key", "k").put("ticket", "t").put("userNewId", "42")
        AccountManager.getInstance().getUserDao().saveSession(user.toString())
        AccountManager.getInstance().getAccount().setUserInfo(user.toString())
        AccountManager.getInstance().getAccount().setMobile("13800001234")
        return home.get()
    }

    /** Builds the page the intent names (or the activity its link resolves to). */
    private fun page(intent: Intent): Activity {
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
    }

    /** A link opened as the system opens it: HostSchemeActivity hands it to the router. */
    private fun openLink(link: Intent): Activity {
        val scheme = page(link)
        idle()
        return page(shadowOf(scheme).nextStartedActivity)
    }

    private fun next(from: Activity) = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity

    @Test
    fun creditPushShowsTheScoreWhoseHistoryListsTheServersRecords() {
        backend.route("user.creditpoint.getCreditPointHisLogList") {
            JSONObject().put("lastId", "r1").put("list", JSONArray().put(JSONObject().put("slogan", "按时还车")
                .put("bzDate", "2026-12-01").put("sumCreditScore", 650).put("sumCreditScoreChange", 5)))
        }
        startLoggedIn()
        val push = JSONObject().put("code", 3001).put("content", JSONObject().put("totalCreditPoint", 650).put("bzDate", "2026-12-01").toString())
        ThroughMessageReceiver().onReceive(app, Intent("cytavel.message.notification.opened").putExtra("content", push.toString()))
        val credit = page(shadowOf(app).nextStartedActivity)
        credit.findViewById<View>(R.id.top_bar).findViewById<View>(R.id.right_action).performClick()
        val history = page(next(credit))
        await(8_000) { history.findViewById<RecyclerView>(R.id.recycler).findViewById<TextView>(R.id.credit_title) != null }
        assertEquals("按时还车", history.findViewById<RecyclerView>(R.id.recycler).findViewById<TextView>(R.id.credit_title).text.toString())
    }

    @Test
    fun redPacketCardsWithdrawalOpensTheRedPacketCashOutWhichWithdrawsItAll() {
        backend.route("lego.bff.data") {
            JSONArray().put(JSONObject().put("moduleKey", "LEGO_ALPHAPAY_BALANCE_MESSAGE").put("moduleType", 2)
                .put("moduleData", JSONObject().put("guideMessages", JSONArray().put(JSONObject().put("message", "红包可提现")))))
        }.route("com.alphapay.withdraw.channelList") {
            JSONObject().put("payAccountList", JSONArray().put(JSONObject().put("name", "张三").put("bindingCardType", "ALIPAY")
                .put("account", "a***@mail").put("guid", "card-7")))
        }.route("com.alphapay.withdraw.redEnvelopeWithdraw") { JSONObject() }
        val home = startLoggedIn()
        Router.createPathRequest(home, "/user/redPacket").start()
        val redPacket = page(shadowOf(app).nextStartedActivity)
        val balance = page(next(redPacket)) as BalanceMainActivity
        await(8_000) { called("lego.bff.data") }
        // the balance page's card (server content) reports its withdrawal tap with the red packet's scene
        val lego = BalanceMainActivity::class.java.getDeclaredField("lego").apply { isAccessible = true }.get(balance)!!
        val cards = lego.javaClass.getMethod("getCardManager").invoke(lego)
        var type: Class<*> = cards.javaClass
        while (type.declaredFields.none { it.name == "moduleMap" }) type = type.superclass
        val modules = type.getDeclaredField("moduleMap").apply { isAccessible = true }.get(cards) as Map<*, *>
        await(8_000) { modules.isNotEmpty() }
        val card = modules.values.first() as LegoModule
        card.sendDataEvent("pbOpenBalanceWithdrawalPage", hashMapOf("params" to hashMapOf("scene" to "redEnvelopeWithdraw",
            "balanceWithdrawInfo" to hashMapOf("maxAmount" to "8.5", "certificateType" to "1"))))
        val withdrawal = page(next(balance))
        await(8_000) { withdrawal.findViewById<TextView>(R.id.accountTitleTv).text.toString() == "张三" }
        withdrawal.findViewById<View>(R.id.withdrawTv).performClick()
        await(8_000) { withdrawal.isFinishing }
        val sent = JSONObject(backend.calls().last { it.plainBody?.contains("redEnvelopeWithdraw") == true }.plainBody!!)
        assertEquals("8.5", sent.getString("amount"))
        assertEquals(RedPacketToCashCommitSuccessActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun partnersAuthorisationLinkShowsItsScopesAndAuthorising() {
        val authLink = "hellorover://travelapp.example/user/thirdAuth?platform=eleme&thirdName=" + Uri.encode("饿了么") +
            "&authScope=" + Uri.encode("获取你的手机号") + "&authScope=" + Uri.encode("获取你的昵称") + "&redirectUrl=" + Uri.encode("https://partner.example/back")
        backend.route("user.account.thirdAuthInfo") { JSONObject().put("redirectUrl", authLink) }
            .route("user.account.thirdAuthSave") { JSONObject().put("encryptUserInformation", "enc-1") }
        startLoggedIn()
        val bridge = openLink(Intent(Intent.ACTION_VIEW, Uri.parse("hellorover://travelapp.example/user/thirdAuthBridge?platform=eleme")))
        await(8_000) { shadowOf(bridge).peekNextStartedActivity() != null }
        val auth = openLink(shadowOf(bridge).nextStartedActivity)
        assertEquals("即将授权饿了么使用您的账号信息登录", auth.findViewById<TextView>(R.id.thirdTv).text.toString())
        assertEquals(2, auth.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)

        auth.findViewById<View>(R.id.authOkTv).performClick()
        await(8_000) { shadowOf(app).broadcastIntents.any { it.getStringExtra("encryptUserInformation") == "enc-1" } }
        val saved = JSONObject(backend.calls().last { it.plainBody?.contains("thirdAuthSave") == true }.plainBody!!)
        assertEquals("eleme", saved.getString("platform"))
        assertEquals("https%3A%2F%2Fpartner.example%2Fback", saved.getString("redirectUrl"))
    }

    /** The device's picture store, holding a screenshot taken just now. */
    class Pictures : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, args: Bundle?, cancel: android.os.CancellationSignal?) =
            MatrixCursor(projection).apply { addRow(arrayOf<Any>("/sdcard/Pictures/Screenshots/Screenshot_1.png", System.currentTimeMillis(), 300, 400)) }
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = query(uri, p, null as Bundle?, null)
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Test
    fun screenshotWithTheConfigOnOffersHelpOrAdvice() {
        backend.route("user.mobileconfig.getConfig") {
            JSONObject().put("abTest", JSONObject().put("moduleCode", "abTest").put("appVersion", "1.0").put("dataVersion", 1)
                .put("data", JSONArray().put(JSONObject().put("keyCode", "screenshot_enable").put("keyType", "string")
                    .put("keyValue", "{\"state\":\"1\"}").put("actionCode", "insert"))))
        }
        Robolectric.setupContentProvider(Pictures::class.java, "media")
        val home = startLoggedIn()
        await(8_000) { called("user.mobileconfig.getConfig") }
        app.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        await(8_000) { shadowOf(home).peekNextStartedActivity() != null }
        val help = shadowOf(home).nextStartedActivity
        assertEquals(HelpAndAdviseActivity::class.java.name, help.component!!.className)
        assertEquals("/sdcard/Pictures/Screenshots/Screenshot_1.png", help.getStringExtra("image_path"))
        assertTrue(page(help).findViewById<View>(R.id.adviseLayout).isShown)
    }

    @Test
    fun messageLinkOpensTheMessageCentreWithTheUsersMessages() {
        backend.route("user.activity.msg.list") {
            JSONObject().put("lastReadTimestamp", 0).put("msg", JSONArray().put(JSONObject().put("msgId", "m1").put("title", "骑行周活动").put("timestamp", 1000)))
        }
        startLoggedIn()
        val centre = openLink(Intent(Intent.ACTION_VIEW, Uri.parse("hellorover://travelapp.example/user/message"))) as FragmentActivity
        val list = { centre.supportFragmentManager.fragments.first().view?.findViewById<RecyclerView>(R.id.mRv) }
        await(8_000) { list()?.adapter?.itemCount == 1 }
        assertEquals(1, list()!!.adapter!!.itemCount)
    }
}
