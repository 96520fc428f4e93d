/*
 * Entry point for the launch splash ad: it answers whether an ad is available, starts the
 * background fetch and renders the ad over a host activity. showSplash inflates the splash layout
 * into the given container and hands control to the ad view. clearSplash ends the flow by
 * destroying the view, notifying the activity through AdvertFinishCallback and registering the
 * hot-splash foreground listener. The two weak references are the only state shared between these
 * steps, so this singleton keeps neither the view nor the activity alive.
 */
package com.cytavel.advertbundle.splash

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.hello.rover.R
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.dataservice.model.HBSplashElementBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.reporter.SplashStepTrackers
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.widget.splash.HBSplashPageView
import com.cytavel.ads.widget.splash.listeners.IHBSplashAd
import com.cytavel.ads.widget.splash.listeners.IHBSplashAdLoadListener
import com.cytavel.advertbundle.splash.hotsplash.HotSplashManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.preference.PreferenceHelper
import java.lang.ref.WeakReference

/**
 * 开屏入口
 */
object SplashAdHelper {
    /** 开屏广告ID */
    const val SPLASH_AD_UNIT_ID = "YOUR_SPLASH_AD_UNIT_ID"

    private var splashViewRef: WeakReference<HBSplashPageView>? = null
    private var callbackRef: WeakReference<AdvertFinishCallback>? = null

    /**
     * 是否存在广告
     */
    @JvmStatic
    fun hasSplashAdvert(): Boolean {
        return HBSplashPageView.hasAdvert(SPLASH_AD_UNIT_ID)
    }

    /**
     * 是否有开屏实时广告
     */
    @JvmStatic
    fun hasRealTimeAdvert(context: Context): Boolean {
        // A missing APP_FIRST_ACTIVE entry defaults to true, so a fresh install counts as a first
        // launch; both flags feed the real-time check.
        val isFirstEnter = PreferenceHelper.getInstance(context, "sp_hello_bike_app").getBoolean("APP_FIRST_ACTIVE", true)
        val isInAbTestGroup = AdAbTestGate.isInAbTestGroup(context)
        return HBSplashPageView.hasAdvertByRealTime(SPLASH_AD_UNIT_ID, isInAbTestGroup, isFirstEnter)
    }

    /**
     * 开启开屏拉取广告worker
     */
    @JvmStatic
    fun startSplashWorker() {
        HBSplashPageView.startWorker(SPLASH_AD_UNIT_ID)
    }

    /**
     * 展示开屏广告
     */
    fun showSplash(activity: AppCompatActivity, vg: ViewGroup) {
        SplashStepTrackers.trackerStep(100, "进入开屏流程", SPLASH_AD_UNIT_ID)
        try {
            // The host activity must implement AdvertFinishCallback; a failed cast is caught below
            // and rethrown with a clearer message.
            callbackRef = WeakReference(activity as AdvertFinishCallback)

            // The exposure event is tracked only when a scheme URL is present.
            if (HBMobileAds.schemeUrl.isNotBlank()) {
                val event = ExposeEvent(
                    "market",
                    "component_default_page",
                    "market_splash",
                    "market_splash",
                    1
                )
                event.putBusinessInfo("schema_url", HBMobileAds.schemeUrl)
                UbtTracker.getInstance().track(event)
            }

            val strategy = HBMobileAds.strategy
            // Strategy 101 skips the ad entirely, yet still goes through clearSplash so the
            // activity receives its finish callback.
            if (strategy == 101) {
                SplashStepTrackers.trackerStep(101, "策略跳过开屏", SPLASH_AD_UNIT_ID)
                clearSplash()
                return
            }
            val splashView =
                LayoutInflater.from(activity).inflate(R.layout.ad_fragment_splash_advert_v2, null)
            // 拦截点击，避免穿透到下层页面
            splashView.setOnClickListener { }
            vg.addView(splashView)
            // Only the inner HBSplashPageView is tracked; the inflated root stays in the
            // container.
            splashViewRef = WeakReference(splashView.findViewById<HBSplashPageView>(R.id.splashView))
            val splashPageView = splashViewRef?.get()
            // 配置参数
            val element = HBSplashElementBean()
            element.adUnitId = SPLASH_AD_UNIT_ID
            element.logoImage = R.drawable.ad_splash_small_logo
            element.smallLogoWidth = 39f
            element.smallLogoHeight = 22f
            element.smallLogoMarginTop = 50f

            val bottomView =
                LayoutInflater.from(activity).inflate(R.layout.ad_view_bottom_logo, null)
            splashPageView?.setSplashAdListener(object : IHBSplashAdLoadListener {
                override fun onSplashRenderSuccess(splashAd: IHBSplashAd) {
                    super.onSplashRenderSuccess(splashAd)
                    // Only the first fragment that implements the listener hears about the render;
                    // with none, the event stops here.
                    val fragments = activity.supportFragmentManager.fragments
                    (fragments.firstOrNull { it is IHBSplashAdLoadListener } as? IHBSplashAdLoadListener)?.onSplashRenderSuccess(
                        splashAd
                    )
                }
            })
            // The first lambda marks the ad as shown and logs success; the last one ends the flow
            // through clearSplash.
            splashPageView?.showSplashPage(element, bottomView, {
                HBMobileAds.hasShownMutual = true
                logd("开屏广告加载成功！！")
            }, { clearSplash() })
        } catch (e: ClassCastException) {
            throw ClassCastException(
                activity.toString()
                        + " must implement AdvertFinishCallBack"
            )
        }

    }

    private fun clearSplash() {
        splashViewRef?.get()?.onDestroy()
        callbackRef?.get()?.onAdvertFinished()
        // If the view is already gone, the application context from AdsUtil is used instead.
        val context = splashViewRef?.get()?.context
        HotSplashManager.registerForegroundListener(context ?: AdsUtil.app)
    }

}
