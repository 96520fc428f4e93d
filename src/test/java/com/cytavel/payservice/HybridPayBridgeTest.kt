package com.cytavel.payservice

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.os.Looper
import android.webkit.WebView
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.atlas.application.task.HelloAllPayTask
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import com.hello.rover.LocalNetwork
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/**
 * The H5 pay bridges, found by the names HLPlatformServiceInit registers: "NewAllPay" pays a
 * pre-order with the wallet app, and "allpay" pays over the wallet sign channel for a signed-in
 * user; without the wallet app both answer the page with the failure code. Closing password-free
 * pay through "allpay" is announced to the app's pages and answered.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HybridPayBridgeTest {

    private var backend: GatewayBackend? = null

    @After
    fun tearDown() {
        backend?.stop()
        HttpManager.getServices().clear()
        PayComponentsHolder.components = null
        AccountManager.getInstance().getUserDao().clearSession()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun call(page: Activity, service: String, method: String, params: JSONObject): String {
        val webView = WebView(page)
        HybridControl(page, HybridActivityHost(page), webView).callNative(JSONObject()
            .put("classMap", service).put("method", method).put("params", params.toString()).put("callbackId", "cb1").toString())
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(webView).lastLoadedUrl == null) {
            assertTrue("no answer; calls " + backend?.calls()?.map { it.plainBody }, System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return shadowOf(webView).lastLoadedUrl
    }

    private fun startBackend() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("com.alphapay.paymentOrder.pay") { req ->
                JSONObject().put("channel", req.optString("channel"))
                    .put("credential", JSONObject().put("params", "app_id=1&biz_content={}"))
            }
            .route("com.alphapay.unsign.contract") { "ok" }
            .start()
        HttpManager.getServices().clear()
        LocalNetwork.start(app, backend!!)
        HelloAllPayTask().run()
    }

    @Test
    fun walletAppPaymentFromH5IsAnsweredUnpaid() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val answer = call(page, "NewAllPay", "payWithAliPay", JSONObject().put("preOrderInfo", "app_id=1&biz_content={}"))
        assertTrue(answer, answer.contains("cb1") && answer.contains("-1001"))
    }

    @Test
    fun signedChannelPaymentFromH5IsAnsweredWithTheChannelFailure() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        AccountManager.getInstance().getUserDao().saveSession(JSONObject().put("guid", "g-1").put("token", "tok-1")
            .put("key", "k").put("ticket", "t").put("userNewId", "42").toString())
        startBackend()
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()

        val answer = call(page, "allpay", "payWithSign", JSONObject().put("businessType", "RIDE")
            .put("signChannel", "alipay").put("amount", "3.50"))
        assertTrue(answer, answer.contains("cb1") && answer.contains("${PayErrorTypes.UNKNOWN_ERROR.errorCode}"))
        assertTrue(backend!!.calls().any { it.plainBody!!.contains("com.alphapay.paymentOrder.pay") })
    }

    @Test
    fun closingPasswordFreePayFromH5IsAnnouncedAndAnswered() {
        startBackend()
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val told = mutableListOf<Int>()
        LocalBroadcastManager.getInstance(page).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                told.add(intent.getIntExtra("status", -1))
            }
        }, IntentFilter("com.cytavel.sign.withhold"))

        val answer = call(page, "allpay", "unSignWithoutPasswordContract", JSONObject().put("sceneType", "RIDE")
            .put("actionOrigin", "h5").put("signChannel", "ALIPAY"))
        assertTrue(answer, answer.contains("cb1") && !answer.contains("errorCode"))
        assertEquals(listOf(0), told)
        val sent = backend!!.calls().first { it.plainBody!!.contains("com.alphapay.unsign.contract") }.plainBody!!
        assertTrue(sent, sent.contains("\"sceneType\":\"RIDE\""))
    }
}
