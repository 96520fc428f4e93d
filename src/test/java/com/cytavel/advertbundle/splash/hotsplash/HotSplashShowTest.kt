package com.cytavel.advertbundle.splash.hotsplash

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.cytavel.ads.AdsStandInGateway
import com.cytavel.ads.dataservice.model.HBSplashElementBean
import com.cytavel.ads.utils.HBAdsConfigUtils
import com.cytavel.ads.widget.splash.HBSplashPageView
import com.cytavel.ads.widget.splash.hotsplash.core.HBSplashLoader
import com.cytavel.ads.widget.splash.hotsplash.provider.HBHotSplashDataProvider
import com.cytavel.ads.widget.splash.hotsplash.provider.IHBSplashAdDataProvider
import com.cytavel.ads.widget.splash.listeners.IHBSplashAd
import com.cytavel.ads.widget.splash.listeners.IHBSplashAdLoadListener
import com.cytavel.ads.widget.splash.listeners.IHBSplashClickEyeListener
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
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.Executors

/**
 * The hot splash: the ad the foreground preload fetched (its image kept in the hot-splash folder)
 * is shown by the hot splash page, and skip closes the page; a host page listening to the splash
 * gets the click-eye step after a skip, shows the eye, and hears a tap on it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HotSplashShowTest {

    private val images = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            // a 1x1 PNG
            val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        start()
    }
    private val base = "http://127.0.0.1:${images.address.port}"
    private val backend = GatewayBackend("unusedStaticKey0") { it }
        .route("adx.ssp.show") {
            // an own creative with the click-eye shape: after the splash it shrinks into an image
            val creative = JSONObject().put("id", "c-hot").put("advertiser", "hello").put("templateId", "temp_img")
                .put("link", "exampleapp://hot")
                .put("segment", JSONObject().put("img", "$base/hot.png"))
                .put("attachedSegment", JSONObject().put("img", "$base/eye.png"))
                .put("ext", JSONObject().put("capFrequency", 5).put("openScreenShapeType", "clickEye")
                    .put("attachedTemplateId", "temp_img")
                    .put("displayPeriod", JSONArray().put(JSONObject().put("start", "2020-01-01 00:00:00").put("end", "2099-12-31 23:59:59"))))
            JSONObject().put("adm", JSONArray().put(JSONObject().put("impid", "u-hot")
                .put("ext", JSONObject().put("clickEyeWidth", 200).put("clickEyeHeight", 120))
                .put("creative", JSONArray().put(creative))))
        }
        .start()

    @Before
    @After
    fun resetWorkManager() {
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    @After
    fun tearDown() {
        HBAdsConfigUtils.splashTotalConfig.hot_splash_timeout = 0 // back to its default
        HBHotSplashDataProvider.createOrGetProvider()
        backend.stop()
        images.stop(0)
    }

    /** The foreground preload, as HotSplashManager starts it for a white-listed page. */
    private fun preload() {
        val app = RuntimeEnvironment.getApplication()
        AdsStandInGateway.join(app, backend)
        WorkManager.initialize(app, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build())
        // the config centre's hot-splash timeout, long enough for a first request in a cold JVM
        HBAdsConfigUtils.splashTotalConfig.hot_splash_timeout = 10_000
        var preloaded: Any? = null
        HBSplashLoader.preloadSplashWithHotBoot("u-hot", "page_ride", object : IHBSplashAdDataProvider.IProviderPreloadCallback {
            override fun onFailed(code: Int, msg: String) { preloaded = "$code $msg" }
            override fun onSuccess(result: IHBSplashAdDataProvider.IPreloadAdResult) { preloaded = result }
        })
        AdsStandInGateway.waitFor { preloaded != null }
        assertTrue("$preloaded", preloaded is IHBSplashAdDataProvider.IPreloadAdResult)
    }

    @Test
    fun preloadedAdShowsOnTheHotSplashPageAndSkipClosesIt() {
        preload()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        HBHotSplashActivity.launch(host, "u-hot", "page_ride", true)
        val page = Robolectric.buildActivity(HBHotSplashActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        AdsStandInGateway.waitFor { page.findViewById<View>(R.id.tv_skip) != null }
        page.findViewById<View>(R.id.tv_skip).performClick()
        AdsStandInGateway.waitFor { page.isFinishing }
        assertTrue(page.isFinishing)
    }

    @Test
    fun skipOffersTheClickEyeAndATapOnItReachesTheHost() {
        preload()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val eyeHolder = FrameLayout(activity)
        val splash = HBSplashPageView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(splash); addView(eyeHolder) })
        val events = mutableListOf<String>()
        splash.setSplashAdListener(object : IHBSplashAdLoadListener {
            override fun onSplashRenderSuccess(splashAd: IHBSplashAd) {
                events += "shown"
                splashAd.setSplashClickEyeListener(object : IHBSplashClickEyeListener {
                    override fun onSplashClickEyeReadyToShow(splashAd: IHBSplashAd) {
                        events += "eye ready"
                        splashAd.showSplashClickEyeView(eyeHolder)
                    }
                    override fun onSplashClickEyeClick() { events += "eye tapped" }
                    override fun onSplashClickEyeClose() { events += "eye closed" }
                })
            }
        })
        splash.showSplashPage(HBSplashElementBean().apply {
            adUnitId = "u-hot"
            logoImage = R.drawable.ad_splash_small_logo
            hasHotSplash = true
        }, View(activity), null) { events += "skipped" }
        AdsStandInGateway.waitFor { events.isNotEmpty() }

        splash.findViewById<View>(R.id.tv_skip).performClick()
        AdsStandInGateway.waitFor { "skipped" in events }
        assertEquals(listOf("shown", "eye ready", "skipped"), events)
        // the eye: a close bar over the attached creative's image
        val eye = eyeHolder.getChildAt(0) as ViewGroup
        eye.getChildAt(1).performClick()
        eye.getChildAt(0).performClick()
        assertEquals(listOf("shown", "eye ready", "skipped", "eye tapped", "eye closed"), events)
        splash.onDestroy()
    }
}
