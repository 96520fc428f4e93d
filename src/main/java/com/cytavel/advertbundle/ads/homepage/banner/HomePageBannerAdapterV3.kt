/*
 * Shows the home-page banner ad as a BaseSimpleLazyView item with a rounded, semi-transparent
 * border drawn by BorderHelper. onViewCreate inflates the layout. onCreate registers a city-change
 * receiver, then sets up the HBBannerAdView with the BannerAdConfig unit ID, border, indicator and
 * custom template, and shows any cached ad. Load callbacks set the adapter's showView flag.
 * refresh fetches new ads when a city broadcast arrives or when the page resumes at least five
 * minutes after the last successful load. onDestroy unregisters the receiver.
 */
package com.cytavel.advertbundle.ads.homepage.banner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hello.rover.R
import com.cytavel.adapter.compose.BaseSimpleLazyView
import com.cytavel.ads.base.view.banner.indicator.IndicatorView
import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.banner.HBBannerAdView
import com.cytavel.advertbundle.ads.homepage.banner.template.TicketTemplate
import com.cytavel.advertbundle.utils.BorderHelper
import com.cytavel.android.component.logger.core.Logger
import com.cytavel.router.Router
import com.cytavel.user.service.services.localcity.LocalCityApi
import com.cytavel.user.service.services.localcity.model.LocalCityInfo

/**
 * 商业化组件，首页广告位
 */
class HomePageBannerAdapterV3 : BaseSimpleLazyView() {


    /**
     * Taken from BannerAdConfig, unlike HomePageBannerAdapterImp, which uses its own ID.
     */
    private val adUnitId = BannerAdConfig.adUnitId

    /**
     * Only created when bannerView is found in onCreate, so it stays null otherwise.
     */
    private var borderHelper: BorderHelper? = null

    override fun onViewCreate(): View {
        return LayoutInflater.from(requireAppcompatActivity())
                .inflate(R.layout.ad_view_home_page_banner3, parent, false)
    }

    /**
     * Load timestamp in epoch ms; 0 until the first successful load, and onResume refreshes only
     * after that.
     */
    private var time: Long = 0

    override fun onCreate() {
        super.onCreate()

        // Runs before the view lookup, so a layout without bannerView still gets the receiver.
        registerLocalCityReceiver()

        val bannerView = mView.findViewById<HBBannerAdView>(R.id.bannerView)
        // A missing view means no border, no ad and no effect from later refresh calls.
        if (bannerView != null) {
            borderHelper = BorderHelper(bannerView.context, bannerView)

            bannerView.setAdUnitId(adUnitId)
            // Border of 12 dp radius and 3 dp width at 0.26 alpha; dp values are converted to
            // pixels by DpUtils.
            borderHelper?.setBorderRadius(DpUtils.dp2px(12f))
            borderHelper?.setBorderAlpha(0.26f)
            borderHelper?.setBorderWidth(DpUtils.dp2px(3f))
            bannerView.setIndicator(IndicatorView(bannerView.context).apply {
                setIndicatorColor(ContextCompat.getColor(context, R.color.hb_ad_color_10a_12161a))
                        .setIndicatorSelectorColor(ContextCompat.getColor(context, R.color.ad_color_0088ff))
                        .setIndicatorStyle(0)
                        .setIndicatorRadius(1.2f)
                        .setIndicatorRatio(8f)
            })
            // Ads that name template temp_ai_text are rendered by TicketTemplate.
            bannerView.setCustomTemplate("temp_ai_text", TicketTemplate::class.java, null)
            bannerView.setOnAdEventListener(object : HBBannerAdView.OnAdBannerEventListener {
                override fun onAdLoaded() {
                    // Records the success time for the refresh throttle and shows the list slot.
                    time = System.currentTimeMillis()
                    this@HomePageBannerAdapterV3.getSimpleAdapter().showView = true
                }

                // Codes 2 and 7 keep the current showView value, so a visible banner stays up; any
                // other error hides the slot. The log line includes the view's tag.
                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    "${mView.findViewById<HBBannerAdView>(R.id.bannerView)?.tag},message----:$message".logd()
                    // 错误码2、7时保持广告位显示
                    if (errorCode != 2 &&
                            errorCode != 7) {
                        this@HomePageBannerAdapterV3.getSimpleAdapter().showView = false
                    }
                }
            })
            // At creation only the cached ad is shown; network loading is left to refresh.
            bannerView.loadCacheAd()
        }
    }

    private var localCity: LocalCityInfo? = null

    private var localCityReceiver: BroadcastReceiver? = null

    /**
     * The receiver object is made once and reused; a registration failure is logged and not
     * rethrown.
     */
    private fun registerLocalCityReceiver() {
        kotlin.run {
            if (null == localCityReceiver) {
                localCityReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        // Stores the LocalCityInfo sent in the broadcast and reloads immediately,
                        // bypassing the five-minute check.
                        localCity = intent?.getSerializableExtra("localCity") as LocalCityInfo
                        refresh()
                    }
                }
            }
        }
        try {
            LocalBroadcastManager.getInstance(mView.context).registerReceiver(localCityReceiver!!, IntentFilter("com.cytavel.userbundle.local_city"))
        } catch (e: Exception) {
            Logger.log(e.message)
        }
    }

    /**
     * Skips work when no receiver exists; failures are logged.
     */
    private fun unregisterLocalCityReceiver() {
        try {
            if (null != localCityReceiver) {
                LocalBroadcastManager.getInstance(mView.context).unregisterReceiver(localCityReceiver!!)
            }
        } catch (e: Exception) {
            Logger.log(e.message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        unregisterLocalCityReceiver()

    }

    /**
     * With a manually switched city, ads load for its cityCode and adCode; otherwise, or when the
     * service or info is null, the banner loads for its default location.
     */
    override fun refresh() {
        //主动refresh刷新广告数据
        val localCityInfo = Router.getService(LocalCityApi::class.java)?.getLocalCityInfo(mView.context)
        if (localCityInfo != null && localCityInfo.isManualSwitchSource()) {
            mView.findViewById<HBBannerAdView>(R.id.bannerView)?.loadAdAndCacheFromAssignLocation(localCityInfo.cityCode, localCityInfo.adCode)
        } else {
            mView.findViewById<HBBannerAdView>(R.id.bannerView)?.loadAdAndCache()
        }
    }

    /**
     * Minutes are floored by integer division: 4 min 59 s gives 4 and no refresh, 5 min gives 5
     * and a refresh. Since only successes set time, repeated failures do not delay the next
     * refresh.
     */
    override fun onResume() {
        super.onResume()
        //未加载出来不刷新
        if (time <= 0) return
        //时间间隔5分钟再刷新
        val dateMin = (System.currentTimeMillis() - time) / 1000 / 60
        if (dateMin < 5) {
            return
        }
        refresh()
    }
}
