package com.cytavel.ads.widget.splash

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.cytavel.ads.AdsStandInGateway
import com.cytavel.ads.dataservice.model.HBSplashElementBean
import com.hello.rover.R
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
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
import standin.backend.GatewayBackend
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Base64
import java.util.concurrent.Executors

/**
 * The cold splash: after one start has fetched the splash ad and its image in the background,
 * the next start shows it from the cache, and the skip button ends it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HBSplashPageViewTest {

    private val images = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/splash.png") { exchange ->
            // a 1x1 PNG
            val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        start()
    }
    private val backend = GatewayBackend("unusedStaticKey0") { it }
        .route("adx.ssp.show") {
            val creative = JSONObject().put("id", "c-splash").put("advertiser", "hello").put("templateId", "temp_img")
                .put("link", "exampleapp://splash")
                .put("segment", JSONObject().put("img", "http://127.0.0.1:${images.address.port}/splash.png"))
                .put("ext", JSONObject().put("capFrequency", 5).put("displayPeriod",
                    JSONArray().put(JSONObject().put("start", "2020-01-01 00:00:00").put("end", "2099-12-31 23:59:59"))))
            JSONObject().put("adm", JSONArray().put(JSONObject().put("impid", "u-splash")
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
        backend.stop()
        images.stop(0)
    }

    @Test
    fun cachedSplashShowsAndSkips() {
        val app = RuntimeEnvironment.getApplication()
        AdsStandInGateway.join(app, backend)
        WorkManager.initialize(app, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build())
        // the first start has nothing cached yet and fetches in the background
        assertFalse(HBSplashPageView.hasAdvertByRealTime("u-splash", false, true))
        HBSplashPageView.startWorker("u-splash")
        AdsStandInGateway.waitFor { HBSplashPageView.hasAdvert("u-splash") }
        assertTrue(HBSplashPageView.hasAdvertByRealTime("u-splash", false, false))

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = HBSplashPageView(activity)
        activity.setContentView(page)
        val events = mutableListOf<String>()
        page.showSplashPage(HBSplashElementBean().apply {
            adUnitId = "u-splash"
            logoImage = R.drawable.ad_splash_small_logo
        }, View(activity), { events += "shown" }) { events += "skipped" }
        AdsStandInGateway.waitFor { events.isNotEmpty() }
        assertEquals(listOf("shown"), events)

        page.findViewById<View>(R.id.tv_skip).performClick()
        AdsStandInGateway.waitFor { events.size > 1 }
        assertEquals(listOf("shown", "skipped"), events)
        page.onDestroy()
    }

    @Test
    fun skipStopsTheCountdown() {
        val app = RuntimeEnvironment.getApplication()
        AdsStandInGateway.join(app, backend)
        WorkManager.initialize(app, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build())
        HBSplashPageView.startWorker("u-splash")
        AdsStandInGateway.waitFor { HBSplashPageView.hasAdvert("u-splash") }

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = HBSplashPageView(activity)
        activity.setContentView(page)
        val events = mutableListOf<String>()
        page.showSplashPage(HBSplashElementBean().apply {
            adUnitId = "u-splash"
            logoImage = R.drawable.ad_splash_small_logo
        }, View(activity), { events += "shown" }) { events += "skipped" }
        AdsStandInGateway.waitFor { events.isNotEmpty() }
        page.findViewById<View>(R.id.tv_skip).performClick()
        AdsStandInGateway.waitFor { events.size > 1 }
        // past the 5 s countdown: the skipped splash ends only once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(listOf("shown", "skipped"), events)
        page.onDestroy()
    }
}
