package com.cytavel.userbundle.business.autonym

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alipay.sdk.app.PayTask
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.router.SchemeRouter
import com.cytavel.router.config.AppInfo2
import com.cytavel.router.config.RouterBootstrap
import com.cytavel.router.config.RouterConfig
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.autonym.person.AutonymUploadPictureActivity
import com.cytavel.userbundle.business.autonym.system.AutonymActivity
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity
import com.cytavel.userbundle.business.autonym.system.shortcut.AutonymShortcut
import com.cytavel.userbundle.hybrid.CertStatusHolder
import com.cytavel.userbundle.utils.AppHolder
import com.hello.rover.LocalNetwork
import com.hello.rover.R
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
import org.robolectric.shadows.ShadowDialog
import standin.backend.GatewayBackend

/**
 * Real-name verification on the ID-card page: a valid name and ID number are checked by the
 * server and the page that asked is told it succeeded; an ID number that fails its check digit is
 * refused on the page without asking the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AutonymSubmitTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend
    private val results = mutableListOf<Int>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            results.add(intent.getIntExtra("k1", -1))
        }
    }
    private var certStatus = 0
    private var faceCheck = false

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        AppHolder.init(app)
        ConfigCenterManager.init(app)
        HttpManager.getServices().clear()
        certStatus = CertStatusHolder.getInstance().certStatus
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.certificate.sysCheckV2") { if (faceCheck) GatewayBackend.Failure(2018, "", null) else JSONObject() }
            .route("user.face.authInfo.needlogin") { JSONObject().put("faceOrderId", "f-1") }
            .route("user.certificate.confirm") { JSONObject() }
            .start()
        LocalNetwork.start(app, backend)
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter("com.cytavel.userbundle.autonym.completed"))
    }

    @After
    fun tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)
        PayTask.setNextResultForTest(null)
        com.sankuai.waimai.router.Router::class.java.getDeclaredField("ROOT_HANDLER").apply { isAccessible = true }.set(null, null)
        CertStatusHolder.getInstance().certStatus = certStatus
        backend.stop()
        HttpManager.getServices().clear()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
    }

    /** Opens the ID-card page as a caller that asks to be told the result under "k1". */
    private fun open(): AutonymActivity {
        val intent = Intent(app, AutonymActivity::class.java)
            .putExtra("callbackKey", "k1").putExtra("showPlatformHint", false)
        return Robolectric.buildActivity(AutonymActivity::class.java, intent).setup().get()
    }

    private fun submit(name: String, idNumber: String): AutonymActivity {
        val page = open()
        page.findViewById<EditText>(R.id.autonym_name_edt).setText(name)
        page.findViewById<EditText>(R.id.autonym_id_card_edt).setText(idNumber)
        Thread.sleep(600) // taps closer than half a second apart count as one
        page.findViewById<View>(R.id.autonym_confirm_tv).performClick()
        return page
    }

    /** Idles the main looper, running [eachTurn] after each idle, until the caller is told the result (10 s at most). */
    private fun awaitResult(eachTurn: () -> Unit = {}) {
        val end = System.currentTimeMillis() + 10_000
        while (results.isEmpty()) {
            assertTrue("timed out waiting for the verification", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            eachTurn()
            Thread.sleep(20)
        }
    }

    @Test
    fun aValidNameAndIdAreVerifiedAndTheCallerIsTold() {
        submit("Zhang San", "11010519491231002X")
        awaitResult()
        assertEquals(listOf(0), results)
        assertEquals(0, CertStatusHolder.getInstance().certStatus)
        val sent = JSONObject(backend.calls().last { it.plainBody?.contains("user.certificate.sysCheckV2") == true }.plainBody!!)
        assertEquals("Zhang San", sent.getString("name"))
        assertEquals("11010519491231002X", sent.getString("cardId"))
    }

    @Test
    fun anIdFailingItsCheckDigitIsRefusedOnThePage() {
        val page = submit("Zhang San", "110105194912310021")
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(results.isEmpty())
        assertFalse(page.isFinishing)
        assertFalse(backend.calls().any { it.plainBody?.contains("sysCheckV2") == true })
    }

    @Test
    fun aSpaceTypedAfterTheDigitsIsDropped() {
        val page = open()
        val id = page.findViewById<EditText>(R.id.autonym_id_card_edt)
        id.setText("110")
        id.text.append(" ")
        assertEquals("110", id.text.toString())
    }

    @Test
    fun aFaceCheckConfirmedInItsDialogCompletesTheVerification() {
        faceCheck = true
        submit("Zhang San", "11010519491231002X")
        awaitResult {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.confirm_btn)?.performClick()
        }
        assertEquals(listOf(0), results)
    }

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    @Test
    fun theAccountLimitDialogStillOpensTheAccountsPage() {
        backend.route("user.auth.account.authInfo") { JSONObject().put("infoStr", "apiname=com.alipay.account.auth&app_id=1") }
            .route("user.certificate.aliCheck") { GatewayBackend.Failure(2017, "limit", null) }
        PayTask.setNextResultForTest(mapOf("resultStatus" to "9000", "memo" to "",
            "result" to "success=\"true\"&result_code=\"200\"&auth_code=\"ali-code\""))
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        AutonymShortcut(page, "scope-1", 1001, null, null).startAuth()
        val end = System.currentTimeMillis() + 10_000
        while (ShadowDialog.getLatestDialog()?.isShowing != true) {
            assertTrue("timed out waiting for the dialog", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        Thread.sleep(600) // taps closer than half a second apart count as one
        ShadowDialog.getLatestDialog().window!!.decorView.withText(page.getString(R.string.user_associated_account))!!.performClick()
        val opened = shadowOf(page).nextStartedActivity
        assertTrue(opened?.getStringExtra("url")?.contains("AppAuthH5") == true)
    }

    @Test
    fun theFrontAndBackCardSlotsShowTheirOwnSamples() {
        val intent = Intent(app, AutonymUploadPictureActivity::class.java).putExtra("certificateType", 11)
        val page = Robolectric.buildActivity(AutonymUploadPictureActivity::class.java, intent).setup().get()
        // the picture each slot asked Glide for (the model of the request on the view)
        fun sample(id: Int) = page.findViewById<View>(id).getTag(R.id.glide_custom_view_target_tag)
            .let { r -> r.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(r).toString() }
        assertTrue(sample(R.id.person_font_card_img_ternary_iv).endsWith("/person_font_card_img_ternary_iv.png"))
        assertTrue(sample(R.id.person_back_card_img_ternary_iv).endsWith("/person_back_card_img_ternary_iv.png"))
    }

    @Test
    fun aRefusedWalletCheckOpensTheCallersPageWithTheFailure() {
        backend.route("user.account.authInfo") { JSONObject().put("infoStr", "apiname=com.alipay.account.auth&app_id=1") }
            .route("user.certificate.aliCheck") { GatewayBackend.Failure(3001, "not matched", null) }
        PayTask.setNextResultForTest(mapOf("resultStatus" to "9000", "memo" to "",
            "result" to "success=\"true\"&result_code=\"200\"&auth_code=\"ali-code\""))
        SchemeRouter.addSupportedScheme("hellorover")
        RouterBootstrap.createRouter(app, RouterConfig().apply {
            appInfo = object : AppInfo2 {
                override fun getScheme() = "hellorover"
                override fun getHost() = "travelapp.example"
            }
        })
        val intent = Intent(app, AutonymFastActivity::class.java).putExtra("callbackKey", "k1")
            .putExtra("url", "hellorover://travelapp.example/user/myCoupon")
        val page = Robolectric.buildActivity(AutonymFastActivity::class.java, intent).setup().get()
        page.findViewById<View>(R.id.alipay_ll).performClick()
        awaitResult()
        assertEquals(listOf(2), results)
        val next = shadowOf(page).nextStartedActivity
        assertEquals("hellorover://travelapp.example/user/myCoupon", next?.dataString)
        assertEquals(2, next?.getIntExtra("certStatus", -1))
    }
}
