/*
 * Shows a home-page banner ad inside a single-item card and decides where its content comes from.
 * onCreateView inflates the layout, hides the banner, and lets processView set the ad unit,
 * rounded corners, bar indicator and a custom template. When needCache is set, processView first
 * takes any one-time data from the preloader as a placeholder; otherwise it shows the cached ad.
 * If the repository holds no cache for the unit, refresh then loads a fresh ad, for a chosen city
 * when the user switched city manually. The listener keeps the banner hidden until an ad loads and
 * hides it again on failure.
 */
package com.cytavel.advertbundle.ads.homepage.banner

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.advertbundle.ads.homepage.banner.template.TicketTemplate
import com.cytavel.advertbundle.utils.BorderHelper
import com.cytavel.homepage.preload.provider.PreloadEntityProvider
import com.cytavel.library.lego.ViewCard
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.router.Router
import com.cytavel.user.service.services.localcity.LocalCityApi

class HomePageBannerCard : ViewCard() {

    /**
     * Null until onCreateView finds it, and every use is null-safe, so a refresh before inflation
     * does nothing.
     */
    var bannerView: HBContainerAdView? = null

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    fun logd(msg: String) {
        Log.d("HomePageBannerCard", msg)
    }

    private var borderHelper: BorderHelper? = null

    override fun onCreate() {
        super.onCreate()
        logd("onCreate")
    }

    override fun onCreateView(context: Context): View {
        logd("onCeeateView")
        System.currentTimeMillis()
        // With no parent passed, the layout params on the XML root are ignored.
        val view = LayoutInflater.from(this.context).inflate(R.layout.ad_view_home_page_banner4, null, false)!!
        bannerView = view.findViewById(R.id.bannerView)
        // Stays gone until BannerAdEventListener sees a loaded ad.
        bannerView?.gone()
        // Must run before refresh so the ad unit id and listener are set before any load starts.
        processView()
        // A network load runs only when no cache exists for the same unit id that processView
        // assigns.
        if (!AdsRepository.hasCache("11f4fe7bbbaa467ca6e4af1e8e82124f")) {
            refresh()
        }
        return view
    }

    override fun onDisplayView() {
        logd("onDisplayView")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        logd("onBindViewHolder")
    }

    override fun refresh() {
        logd("refresh")

        val getService = Router.getService(LocalCityApi::class.java)
        // A null context or a missing service leaves info null, which falls through to the default
        // load.
        val info = context?.let { getService?.getLocalCityInfo(it) }

        // For a manual city switch the ad is requested for that city and ad code, not the device
        // location.
        if (info != null && info.isManualSwitchSource()) {
            logd("refresh >> loadAdAndCacheFromAssignLocation")
            bannerView?.loadAdAndCacheFromAssignLocation(info.cityCode, info.adCode)
        } else {
            logd("refresh >> loadAdAndCache")
            bannerView?.loadAdAndCache()
        }
    }

    private fun processView() {
        System.currentTimeMillis()
        val banner = bannerView
        if (banner != null) {
            val context = banner.context

            // The 12dp radius set below is converted to pixels before it reaches this helper.
            borderHelper = BorderHelper(context, banner)

            banner.setBackgroundColor(Color.WHITE)
            banner.setAdUnitId("11f4fe7bbbaa467ca6e4af1e8e82124f")
            borderHelper?.setRadius(DpUtils.dp2px(12f).toFloat())

            val indicatorConfig = HBContainerAdView.IndicatorConfig(context)
            indicatorConfig.unSelectedIndicatorColor = ContextCompat.getColor(banner.context, R.color.hb_ad_color_10a_12161a)
            indicatorConfig.selectedIndicatorColor = ContextCompat.getColor(banner.context, R.color.ad_color_0088ff)
            indicatorConfig.horizontalSpace = 5f
            indicatorConfig.indicatorVisible = true
            indicatorConfig.type = HBContainerAdView.IndicatorType.TYPE_BAR
            indicatorConfig.bottomMargin = 4f
            banner.indicatorConfig = indicatorConfig

            // Creatives whose template id is "temp_ai_text" are drawn with TicketTemplate.
            banner.setCustomTemplate("temp_ai_text", TicketTemplate::class.java, null)

            banner.setOnAdEventListener(BannerAdEventListener(banner))

            // The preloader is looked up by name and used only if it is this bundle's
            // HomePageBannerPreloader.
            if (needCache) {
                val load = Router.getServiceByName(PreloadEntityProvider::class.java, "HomePageBannerAdCardPreload")

                if (load is HomePageBannerPreloader) {
                    if (load.hasCacheData()) {
                        // useData clears the stored response, so the placeholder is used once per
                        // preload, and the return skips loadCacheAd.
                        banner.loadPlaceholder(load.useData())
                        logd("processView >> loadPlaceholder()")
                        return
                    }
                }

                // Reached when there is no preloader or no preloaded data; the log records whether
                // a cache exists.
                banner.loadCacheAd()
                logd("processView >> loadCacheAd() hasCache: ${banner.hasCache("11f4fe7bbbaa467ca6e4af1e8e82124f")}")
            }
        }
    }

    /**
     * Both callbacks call super first, then only toggle the banner's visibility.
     */
    class BannerAdEventListener(private val adView: HBContainerAdView) : HBContainerAdView.OnHBContainerAdViewEventListener() {
        override fun onAdLoaded() {
            super.onAdLoaded()
            adView.visible()
        }

        override fun onAdFailedToLoad(errorCode: Int, message: String?) {
            super.onAdFailedToLoad(errorCode, message)
            adView.gone()
        }
    }

    /**
     * The card always holds exactly one item, the banner.
     */
    override fun getItemCount(): Int {
        return 1
    }
}
