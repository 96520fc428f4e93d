package com.cytavel.advertbundle.ads.homepage

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import com.cytavel.ads.AdsStandInGateway
import com.cytavel.ads.widget.HBMarketingAdView
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.advertbundle.ads.homepage.marketing.MarketingIds
import com.cytavel.atlas.business.portal.presenter.registerLegoCallbacks
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.service.page.LegoActivity
import com.cytavel.startup.AppContextHolder
import com.hello.rover.R
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend
import java.net.InetSocketAddress
import java.util.Base64

/**
 * The home page's marketing header ("head_adv_big_sale") and banner card ("homepage_banner_3"), as
 * a Lego page lists them: the header shows the sale ad its module data carries over its head image,
 * the banner asks the ad server for its slot and shows the answer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HomeMarketingModulesTest {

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

    private fun ad(impid: String, image: String, ext: JSONObject = JSONObject()) = JSONObject().put("impid", impid)
        .put("ext", JSONObject().put("slotType", 1).put("width", 750).put("height", 300))
        .put("creative", JSONArray().put(JSONObject().put("id", "c-$impid").put("advertiser", "hello")
            .put("templateId", "temp_img").put("link", "exampleapp://sale").put("segment", JSONObject().put("img", image))
            .put("ext", ext)))

    private val backend = GatewayBackend("unusedStaticKey0") { it }
        .route("lego.bff.data") {
            val sale = ad(MarketingIds.PRIMARY_SLOT_ID, "$base/sale.png",
                JSONObject().put("headBackgroundImage", "$base/head.png").put("topSlideColor", "#FF6600"))
            JSONArray()
                .put(JSONObject().put("moduleKey", "head_adv_big_sale")
                    .put("moduleData", JSONObject().put("adm", JSONArray().put(sale))))
                .put(JSONObject().put("moduleKey", "homepage_banner_3").put("moduleData", JSONObject()))
        }
        .route("adx.ssp.show") {
            JSONObject().put("adm", JSONArray().put(ad("11f4fe7bbbaa467ca6e4af1e8e82124f", "$base/banner.png")))
        }
        .start()

    private val engineRef = EngineHolder::class.java.getDeclaredField("engineRef").apply { isAccessible = true }
    private val engineBefore = engineRef.get(EngineHolder)

    @After
    fun tearDown() {
        engineRef.set(EngineHolder, engineBefore)
        backend.stop()
        images.stop(0)
    }

    @Test
    fun headerAndBannerShowTheirAds() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, false)
        AdsStandInGateway.join(app, backend)
        engineRef.set(EngineHolder, null)
        registerLegoCallbacks() // as the home page does: Lego finds the modules through the router
        val intent = Intent(app, LegoActivity::class.java).setData(Uri.parse("hello://lego?pageKey=homepage"))
        val page = Robolectric.buildActivity(LegoActivity::class.java, intent).setup().get()

        fun banner() = page.findViewById<HBContainerAdView>(R.id.bannerView)
        fun header() = page.findViewById<HBMarketingAdView>(R.id.container_ad_view)
        AdsStandInGateway.waitFor { banner()?.visibility == View.VISIBLE && header()?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, header().visibility)
        assertTrue(header().findViewById<HBContainerAdView>(R.id.ad_middle_container).childCount > 0)
        assertEquals(View.VISIBLE, banner().visibility)
        assertTrue(banner().childCount > 0)
    }
}
