package com.cytavel.ads.widget.promotion

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.cytavel.ads.AdsStandInGateway
import com.cytavel.ads.config.DefaultAdsConfig
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.ImageBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.ads.widget.promotion.ads.IHBPromotionAd
import com.cytavel.ads.widget.promotion.listener.IHBPromotionViewListener
import com.cytavel.bundlelibrary.model.Model
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.Base64

/**
 * The home promotion card: the slot's main ad has its image fetched first, then the card shows
 * the ad; a slot whose image cannot be fetched ends as a failure (the page keeps its default).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HBPromotionViewTest {

    private val images = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/promo.png") { exchange ->
            // a 1x1 PNG
            val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        start()
    }

    @After
    fun tearDown() = images.stop(0)

    private fun slot(activity: FragmentActivity, imageUrl: String, template: String = "temp_img") = HBPromotionAdSlot.build(activity) {
        setMainAdUnitId("u-promo")
        setAdSource(HBAdMetricsBean(listOf(HBAdSourcesBean(impid = "u-promo",
            ext = HBAdSourcesBean.AdSourcesExtBean(slotType = 1, width = 702, height = 200),
            creative = listOf(HBAdCreativeBean().apply {
                templateId = template
                modeSegment = TemplateBean(segment = Model(), image = ImageBean(imageUrl, 702, 200))
            })))))
    }

    @Test
    fun loadsTheSlotsAdIntoTheCard() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AdsUtil.init(activity.application, DefaultAdsConfig())
        val loader = HBPromotionView.createLoader(activity)
        val results = mutableListOf<Any>()
        val listener = object : IHBPromotionViewListener {
            override fun onLoadSuccess(ads: IHBPromotionAd) { results += ads }
            override fun onLoadFailed(code: Int, msg: String) { results += code }
        }

        loader.loadAds(slot(activity, "http://127.0.0.1:${images.address.port}/missing.png"), listener)
        AdsStandInGateway.waitFor { results.isNotEmpty() }
        assertEquals(listOf<Any>(10003), results)

        results.clear()
        loader.loadAds(slot(activity, "http://127.0.0.1:${images.address.port}/promo.png"), listener)
        AdsStandInGateway.waitFor { results.isNotEmpty() }
        val ad = results.single() as IHBPromotionAd
        val card = HBPromotionView(activity)
        card.bindPromotionAd(ad)
        assertTrue(card.getChildAt(0) is HBContainerAdView)
        loader.release()
    }

    @Test
    fun aLottieThatCannotBeFetchedEndsAsAFailure() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AdsUtil.init(activity.application, DefaultAdsConfig())
        val loader = HBPromotionView.createLoader(activity)
        val results = mutableListOf<Any>()
        loader.loadAds(slot(activity, "http://127.0.0.1:${images.address.port}/missing.json", "temp_gif_json"),
            object : IHBPromotionViewListener {
                override fun onLoadSuccess(ads: IHBPromotionAd) { results += ads }
                override fun onLoadFailed(code: Int, msg: String) { results += code }
            })
        AdsStandInGateway.waitFor { results.isNotEmpty() }
        assertEquals(listOf<Any>(10003), results)
        loader.release()
    }
}
