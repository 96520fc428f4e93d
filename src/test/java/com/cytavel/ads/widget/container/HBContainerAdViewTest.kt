package com.cytavel.ads.widget.container

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.cytavel.ads.AdsStandInGateway
import com.cytavel.ads.adapters.IAdsInfoAdapter
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.ImageBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.dataservice.model.TrackInfo
import com.cytavel.ads.utils.AdsUtil
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A container slot shows the banner its host hands it (the placeholder data of a page's card);
 * a tap goes to the host with the creative's link and fires the creative's click tracker.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HBContainerAdViewTest {

    private val hits = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            hits.add(exchange.requestURI.toString())
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        start()
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun showsTheBannerAndReportsItsClick() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val base = "http://127.0.0.1:${server.address.port}"
        AdsUtil.init(activity.application, HBAdsConfig(Retrofit.Builder().baseUrl("$base/").build()))
        val creative = HBAdCreativeBean().apply {
            templateId = "temp_img"
            link = "exampleapp://ride/coupon"
            partnersPlan = true
            modeSegment = TemplateBean(image = ImageBean("$base/banner.png", 750, 200))
            trackerInfo = TrackInfo(miaozhen = TrackInfo.TrackerBean(clickTracker = "$base/click?os=__OS__"))
        }
        val ad = HBAdSourcesBean(impid = "u-banner", creative = listOf(creative),
            ext = HBAdSourcesBean.AdSourcesExtBean(slotType = 1, width = 750, height = 200))
        val events = mutableListOf<String>()
        val view = HBContainerAdView(activity)
        activity.setContentView(view)
        view.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
            override fun onAdLoaded() {
                events += "loaded"
            }

            override fun onAdClicked(clickAdapter: IAdsInfoAdapter?) {
                events += "clicked ${clickAdapter?.clickUrl}"
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                events += "failed $errorCode $message"
            }
        })
        view.setAdUnitId("u-banner")

        view.loadPlaceholder(ad)
        AdsStandInGateway.waitFor { events.isNotEmpty() }
        assertEquals(listOf("loaded"), events)
        assertTrue(view.childCount > 0)

        view.performADClick(0)
        AdsStandInGateway.waitFor { hits.any { it.startsWith("/click") } }
        assertEquals("clicked exampleapp://ride/coupon", events.last())
        assertTrue(hits.toString(), hits.contains("/click?os=0"))
    }
}
