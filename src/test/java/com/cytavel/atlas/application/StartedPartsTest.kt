package com.cytavel.atlas.application

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.work.impl.WorkManagerImpl
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.advertbundle.hybrid.service.HybridMarketingWebAdsService
import com.cytavel.advertbundle.hybrid.service.HybridOpenAllAdsURLService
import com.cytavel.atlas.business.push.ThroughMessageReceiver
import com.cytavel.startupprotect.protection.DebugSafeModeTipActivity
import com.cytavel.userbundle.business.credit.home.MyCreditActivity
import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo
import com.cytavel.gateway.GatewayConfig
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.platform.balance.activity.BalanceMainActivity
import com.cytavel.router.Router
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.core.HybridServiceInflater
import com.dalbelio.hybrid.host.HybridActivityHost
import com.hello.rover.R
import com.sun.net.httpserver.HttpServer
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.backend.GatewayBackend
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress

/**
 * Parts the start joins, each tried from the program's start (the launcher, the consent agreed)
 * against the stand-in backend: the home's crash recovery, a push opening its page, the A/B
 * experiments, the cold splash ad, the marketing bridges of H5 pages and the balance page's
 * modules, each built by the card registered for its key.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = com.hello.rover.RoverApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start draws; also keeps the unit tests' statics apart
class StartedPartsTest {

    // the splash creative's picture, served from this machine
    private val images = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/splash.png") { exchange ->
            val png = ByteArrayOutputStream().also {
                Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
            }.toByteArray()
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        start()
    }

    private val backend = GatewayBackend("startProgramKey0") { it }
        // the config centre allows one crashed home start before it offers recovery
        .route("user.mobileconfig.getConfig") {
            JSONObject().put("Platform", JSONObject().put("moduleCode", "Platform").put("appVersion", "1.0").put("dataVersion", 1)
                .put("data", JSONArray().put(JSONObject().put("keyCode", "app_continuous_crash_limit").put("keyType", "string")
                    .put("keyValue", "1").put("actionCode", "insert"))))
        }
        .route("get.ab.batch.result") {
            JSONArray().put(JSONObject().put("experimentId", "exp-start").put("versionId", "B")
                .put("configVersion", "v1").put("cacheExpireTime", "3600"))
        }
        // the splash slot gets a picture creative; the reward slot a third-party network's video
        .route("adx.ssp.show") { request ->
            val period = JSONArray().put(JSONObject().put("start", "2020-01-01 00:00:00").put("end", "2099-12-31 23:59:59"))
            val source = if (request.toString().contains("u-reward")) {
                JSONObject().put("impid", "u-reward").put("ext", JSONObject().put("slotType", 14))
                    .put("resourceMappings", JSONObject().put("c-rw", JSONObject().put("thirdPartnerAppId", "app-1").put("thirdPartnerAdUnitId", "slot-1")))
                    .put("creative", JSONArray().put(JSONObject().put("id", "c-rw").put("thirdPartner", "Pangolin")
                        .put("ext", JSONObject().put("capFrequency", 5).put("displayPeriod", period))))
            } else {
                JSONObject().put("impid", "YOUR_SPLASH_AD_UNIT_ID").put("creative", JSONArray().put(JSONObject().put("id", "c-splash")
                    .put("advertiser", "hello").put("templateId", "temp_img")
                    .put("segment", JSONObject().put("img", "http://127.0.0.1:${images.address.port}/splash.png"))
                    .put("ext", JSONObject().put("capFrequency", 5).put("displayPeriod", period))))
            }
            JSONObject().put("adm", JSONArray().put(source))
        }
        .route("lego.bff.data") {
            JSONArray().put(JSONObject().put("moduleKey", "LEGO_ALPHAPAY_BALANCE_MESSAGE").put("moduleType", 2)
                .put("moduleData", JSONObject().put("guideMessages", JSONArray().put(JSONObject().put("message", "提现已到账")))))
        }
        .start()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        System.setProperty("rover.env", "local")
        System.setProperty("gateway.local.host", backend.url())
        // what earlier tests in this process set up: the local server's address and the clients
        // built for it, WorkManager, and the A/B manager on their files
        GatewayConfig.getInstance().localHost = backend.url()
        HttpManager.getServices().clear()
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        for ((field, value) in listOf("initialized" to false, "cache" to null)) {
            AbTestManager::class.java.getDeclaredField(field).apply { isAccessible = true }.set(AbTestManager.getInstance(), value)
        }
    }

    @After
    fun tearDown() {
        backend.stop()
        images.stop(0)
    }

    private fun idle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Starts the launcher as the system does; the first start agrees to the consent. */
    private fun start(): ActivityController<Activity> {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val home = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        idle(300)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.rover_privacy_agree)?.let {
            it.performClick()
            home.pause().resume()
        }
        idle(2500)
        return home
    }

    @Test
    fun homeThatCrashedBeforeItGotThroughOffersRecovery() {
        start().pause().stop().destroy() // the config centre's limit arrives
        start().pause().stop().destroy() // counted, then it dies before it got through
        val home = start().get()
        assertEquals(app.getString(R.string.app_str_crash_title), home.findViewById<TextView>(R.id.crashTitleTv).text.toString())
        assertTrue(home.findViewById<View>(R.id.crashActionTv).isShown)
    }

    @Test
    fun startsThatCrashedTwiceRunInSafeModeWhichShowsItsTip() {
        start()
        // the application's start-up runs again for each next cold start, which crashes early
        for (crash in 1..3) {
            CytaVelApp.cytaVelApp.onUserPrivacy(true)
            Thread { throw IllegalStateException("start-up crash $crash") }.apply { start() }.join()
        }
        assertEquals(DebugSafeModeTipActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun openedCreditPushOpensTheCreditPageWithItsScore() {
        start()
        val push = JSONObject().put("code", 3001).put("content", JSONObject().put("totalCreditPoint", 650).put("bzDate", "2026-12-01").toString())
        ThroughMessageReceiver().onReceive(app, Intent("cytavel.message.notification.opened").putExtra("content", push.toString()))
        val page = shadowOf(app).nextStartedActivity
        assertEquals(MyCreditActivity::class.java.name, page.component!!.className)
        assertEquals(650, (page.getSerializableExtra("newcredit") as NewCreditInfo).totalCreditPoint)
    }

    @Test
    fun startFetchesTheExperimentsFromTheServer() {
        start()
        assertEquals("B", AbTestManager.getInstance().getABTestCacheResult(app, "exp-start", "A").versionId)
    }

    @Test
    fun nextColdStartShowsTheSplashAdTheServerGave() {
        start().pause().stop().destroy() // preloads the splash ad and its picture
        val home = start().get()
        assertTrue(home.findViewById<View>(R.id.tv_skip).isShown)
    }

    @Test
    fun pageHearsTheRewardVideoFailedFromItsDeclaredService() {
        start()
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val webView = WebView(page)
        val model = JSONObject().put("pageName", "rewardVideo").put("adsInfo", JSONObject().put("adUnitId", "u-reward"))
        HybridControl(page, HybridActivityHost(page), webView).callNative(JSONObject().put("classMap", "cytavel/thirdAds/rewardPage")
            .put("method", "loadThirdAdsPage").put("params", model.toString()).put("callbackId", "cb7").toString())
        idle(2000)
        val answer = shadowOf(webView).lastLoadedUrl
        assertTrue(answer, answer.contains("\"callbackId\":\"cb7\"") && answer.contains("no fill"))
        // the other two marketing services answer to their declared names too
        assertTrue(HybridServiceInflater.getInstance().createHybridService("cytavel/marketing/ads") is HybridMarketingWebAdsService)
        assertTrue(HybridServiceInflater.getInstance().createHybridService("cytavel/marketing/openAllAdsURLAndTrack") is HybridOpenAllAdsURLService)
    }

    @Test
    fun balancePageShowsTheNoticeTheServerGave() {
        Router.createPathRequest(start().get(), "/wallet_balance/v2").start()
        val opened = shadowOf(app).nextStartedActivity
        val page = Robolectric.buildActivity(BalanceMainActivity::class.java, opened).setup().get()
        idle(2000)
        assertEquals("提现已到账", page.findViewById<TextView>(R.id.notice_marquee_tv).text.toString())
    }
}
