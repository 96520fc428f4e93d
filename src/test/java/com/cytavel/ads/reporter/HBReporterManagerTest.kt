package com.cytavel.ads.reporter

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Looper
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.TrackInfo
import com.cytavel.ads.utils.AdsUtil
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HBReporterManagerTest {

    private lateinit var server: HttpServer
    private val hits = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        // a tracker endpoint on this machine's loopback that records "METHOD path?query"
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            hits.add("${exchange.requestMethod} ${exchange.requestURI}")
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        server.start()
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    @Test
    fun partnerCreativeExposureFiresItsTrackersWithMacrosFilled() {
        val app = RuntimeEnvironment.getApplication()
        val base = "http://127.0.0.1:${server.address.port}"
        AdsUtil.init(app, HBAdsConfig(Retrofit.Builder().baseUrl("$base/").build()))
        val creative = HBAdCreativeBean().apply {
            advertiser = "unregistered"
            partnersPlan = true
            _liveUUID = "req-1"
            trackerInfo = TrackInfo(
                miaozhen = TrackInfo.TrackerBean(exposeTracker = "$base/mz?ts=__TS__&rid=__REQUESTID__&os=__OS__"),
                thirdMonitor = TrackInfo.TrackerMonitorBean(
                    globalHttpMethod = "POST",
                    exposeTrackers = TrackInfo.TrackerMonitorBean.TrackerMonitorUrlBean(
                        trackerUrls = mutableListOf("$base/monitor?rid=__REQUESTID__")
                    )
                )
            )
        }

        HBReporterManager.reportImpression(app, true, creative)

        val deadline = System.currentTimeMillis() + 10_000
        while (hits.size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(2, hits.size)
        val expose = hits.first { it.contains("/mz") }
        assertTrue(expose.startsWith("GET /mz?ts="))
        assertTrue(expose.endsWith("&rid=req-1&os=0"))
        assertFalse(expose.contains("__TS__"))
        // the monitor's global method is POST
        assertTrue(hits.contains("POST /monitor?rid=req-1"))
    }

    @Test
    fun deeplinkThatLeavesTheAppIsReportedAsInvoked() {
        val app = RuntimeEnvironment.getApplication()
        val base = "http://127.0.0.1:${server.address.port}"
        AdsUtil.init(app, HBAdsConfig(Retrofit.Builder().baseUrl("$base/").build()))
        val creative = HBAdCreativeBean().apply {
            advertiser = "unregistered"
            partnersPlan = true
            _liveUUID = "req-2"
            ext = HBAdCreativeBean.AdCreativeExtBean(linkType = "deeplink")
            trackerInfo = TrackInfo(
                thirdMonitor = TrackInfo.TrackerMonitorBean(
                    appInvokeSuccessTrackers = TrackInfo.TrackerMonitorBean.TrackerMonitorUrlBean(
                        trackerUrls = mutableListOf("$base/invoked?rid=__REQUESTID__")
                    ),
                    appInvokeFailedTrackers = TrackInfo.TrackerMonitorBean.TrackerMonitorUrlBean(
                        trackerUrls = mutableListOf("$base/notInvoked?rid=__REQUESTID__")
                    )
                )
            )
        }

        HBReporterManager.reportDeeplinkSuccess(app, creative, HBJumpResult.successResult(1))
        // the opened app is now in front and this one in the background
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))

        val deadline = System.currentTimeMillis() + 10_000
        while (hits.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(listOf("GET /invoked?rid=req-2"), hits)
    }
}
