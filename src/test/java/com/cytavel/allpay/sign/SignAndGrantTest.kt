package com.cytavel.allpay.sign

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.atlas.application.task.HelloAllPayTask
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.router.SchemeRouter
import com.cytavel.router.config.AppInfo2
import com.cytavel.router.config.RouterBootstrap
import com.cytavel.router.config.RouterConfig
import com.cytavel.startup.AppContextHolder
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import com.cytavel.router.Router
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
 * Sign and grant from H5 ("ThirdPay".aliPayOrSign, type SIGN): the sign address from the backend
 * opens the wallet app (its web page, as the app is not installed) through SignAndGrantActivity;
 * the wallet's return link reaches SignAndGrantActivity through the router and the page is told.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SignAndGrantTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend
    private val root = com.sankuai.waimai.router.Router::class.java.getDeclaredField("ROOT_HANDLER").apply { isAccessible = true }

    @After
    fun tearDown() {
        backend.stop()
        root.set(null, null)
        HttpManager.getServices().clear()
        PayComponentsHolder.components = null
        AccountManager.getInstance().getUserDao().clearSession()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun h5SignOpensTheWalletAndIsToldOnItsReturn() {
        AppContextHolder.with(app, true)
        AccountManager.getInstance().getUserDao().saveSession(JSONObject().put("guid", "g-1").put("token", "tok-1")
            .put("key", "k").put("ticket", "t").put("userNewId", "42").toString())
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("com.alphapay.paymentOrder.getPaymentInfo") { JSONObject().put("payment", "alipays://platformapi/startapp?sign=1") }
            .start()
        HttpManager.getServices().clear()
        LocalNetwork.start(app, backend)
        HelloAllPayTask().run()
        root.set(null, null)
        SchemeRouter.addSupportedScheme("hellorover")
        RouterBootstrap.createRouter(app, RouterConfig().apply {
            appInfo = object : AppInfo2 {
                override fun getScheme() = "hellorover"
                override fun getHost() = "travelapp.example"
            }
        })

        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = WebView(page)
        HybridControl(page, HybridActivityHost(page), webView).callNative(JSONObject().put("classMap", "ThirdPay")
            .put("method", "aliPayOrSign").put("callbackId", "cb1").put("params", JSONObject().put("type", "SIGN")
                .put("serialNumber", "s-1").put("thirdCode", "t-1").toString()).toString())
        var signIntent: Intent? = null
        waitFor("sign page") { signIntent = shadowOf(page).nextStartedActivity; signIntent != null }
        assertEquals(SignAndGrantActivity::class.java.name, signIntent!!.component!!.className)

        val sign = Robolectric.buildActivity(SignAndGrantActivity::class.java, signIntent).setup().get()
        val wallet = shadowOf(sign).nextStartedActivity
        assertTrue(wallet.dataString, wallet.action == Intent.ACTION_VIEW && wallet.dataString!!.contains("d.alipay.com"))
        assertTrue(sign.isFinishing)

        // the wallet app returns to the sign return link
        Router.openUrl(app, SignSchemeUrls.signUrl())
        val back = shadowOf(app).nextStartedActivity
        assertEquals(SignAndGrantActivity::class.java.name, back.component!!.className)
        assertTrue(Robolectric.buildActivity(SignAndGrantActivity::class.java, back).setup().get().isFinishing)
        val answer = shadowOf(webView).lastLoadedUrl
        assertTrue(answer, answer.contains("cb1") && answer.contains("\"state\":0"))
    }
}
