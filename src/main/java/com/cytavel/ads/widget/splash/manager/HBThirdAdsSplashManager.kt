/*
 * Loads a third-party splash ad into a caller-supplied ViewGroup and relays its events.
 * showSplashView checks for an activity and a ViewGroup, sizes the request from the view or the
 * screen, and starts a loader. The loader's callbacks report to the tracking view, the load
 * session and the event listener. Once the ad displays, it is wrapped in splashAd, which the later
 * click and close callbacks use. Early failures are reported synchronously, so call
 * setOnAdEventListener before showSplashView.
 */
package com.cytavel.ads.widget.splash.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.OnAdSplashNewEventListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.px2dp
import com.cytavel.ads.feedback.widget.HBUIDisplayHelper
import com.cytavel.ads.library_ads_base.adapter.splash.IHBPLSplashAdShowListener
import com.cytavel.ads.library_ads_base.core.HLSplashAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.splash.HBPLSplashAdLoader
import com.cytavel.ads.platforms.splash.IHBPLSplashAdLoaderListener
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.HBSplashAdSessionManager
import com.cytavel.ads.template.HBAdVideoTemplate
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.AppUtils
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.splash.adapter.ThirdSplashAdAdapter
import com.cytavel.ads.widget.splash.hotsplash.SplashSlot
import com.cytavel.ads.widget.splash.listeners.HBSplashCloseType
import com.cytavel.ads.widget.splash.wrapper.ThirdSplashAdImpl
import com.cytavel.ui.util.ScreenUtil

/**
 * @Description:三方开屏管理类
 */
class HBThirdAdsSplashManager(
    private val context: Context,
    private val adCreativeBean: HBAdCreativeBean,
    val adSourcesBean: HBAdSourcesBean,
    private val timeout: Long
) : HBBaseSplashManager {
    /**
     * Does nothing; the constructor arguments are used instead of these parameters.
     */
    override fun init(adCreativeBean: HBAdCreativeBean, context: Context) {

    }

    override fun showThirdSplashView() {
        super.showThirdSplashView()

    }

    /**
     * No image or video listener is supplied, so both getters return null.
     */
    override fun getImageLoadListener(): ImageLoadListener? {
        return null
    }

    override fun getVideoListener(): HBAdVideoTemplate.VideoListener? {
        return null
    }

    /**
     * Null until setOnAdEventListener is called; every event is dropped while it is null.
     */
    private var splashAdEventListener: OnAdSplashNewEventListener? = null

    override fun showSplashView(
        baseAdView: BaseAdView,
        splashView: View,
        waitTime: Number,
        splashSlot: SplashSlot
    ) {
        // Both precondition failures report code 9 and stop before any loader is created.
        val activity = AppUtils.findActivity(context)
        if (activity == null) {
            splashAdEventListener?.onAdFailedToLoad(9, "activity 是空，无法加载三方广告！")
            return
        }
        if (splashView !is ViewGroup) {
            splashAdEventListener?.onAdFailedToLoad(9, "没有提供有效的ViewGroup")
            return
        }
        // Passed to onAdLoadedSuccess so the listener can measure how long loading took.
        val startLoadTime = System.currentTimeMillis()
        val splashAdLoader = HBPLSplashAdLoader(activity)
        splashAdLoader.bindTracker(baseAdView)
        // When the height is not a positive value (e.g. MATCH_PARENT is -1), it falls back by
        // splash type. For example, a 2340px full-screen height with density 3 on a non-type-1
        // splash gives 2340-270=2070.
        val mScreenWidth = ScreenUtil.getScreenWidth(context)
        // 未指定高度时按开屏类型计算，非全屏类型需减去底部预留区域
        var mScreenHeight =
            splashView.layoutParams.height.takeIf { it > 0 } ?: (if (adCreativeBean.ext?.openScreenConfig?.openScreenType == 1)
                HBUIDisplayHelper.getSplashScreenHeight(context)
            else
                HBUIDisplayHelper.getSplashScreenHeight(context) - DpUtils.dp2px(
                    90f
                ))
        // Null when there is no load session ID or no matching session, which skips all session
        // reporting.
        val splashAdReportSession =
            HBSplashAdSessionManager.findSessionWithId(adSourcesBean._businessExtra?.loadSessionId)
        splashAdReportSession?.doStartLoadThirdSplash(adCreativeBean)
        // Width and height are converted from pixels to dp before the request.
        splashAdLoader.loadSplashAd(
            adCreativeBean,
            mScreenWidth.px2dp(),
            mScreenHeight.px2dp(),
            timeout,
            object : IHBPLSplashAdLoaderListener {

                override fun onSplashAdLoaded(
                    creativeBean: HBAdCreativeBean,
                    successResult: SuccessResult<HLSplashAd>
                ) {

                    // Clears earlier content so the third-party ad is the only child.
                    splashView.removeAllViews()
                    successResult.ads.showAd(splashView, object : IHBPLSplashAdShowListener {
                        override fun showSuccess() {
                            splashAdReportSession?.doThirdSplashAdLoadSuccess()
                            // splashAd is assigned only here, so clicks or closes that arrive
                            // before a successful show pass null.
                            splashAd = ThirdSplashAdImpl(ThirdSplashAdAdapter(successResult.ads))
                            splashAdEventListener?.onAdLoadedSuccess(
                                startLoadTime,
                                true,
                                splashAd
                            )
                        }

                        // A show failure is reported exactly like a load failure.
                        override fun showFailed(code: Int, msg: String) {
                            splashAdReportSession?.doThirdSplashAdLoadFailed(code, msg)
                            splashAdEventListener?.onAdFailedToLoad(code, msg)
                        }
                    }
                    )
                }

                override fun onSplashAdShowed(creativeBean: HBAdCreativeBean) {
                    baseAdView.reportThirdShow(creativeBean, ExtendParams().apply {
                        busInfo = creativeBean.thirdTrackParam()
                    })
                }

                // With reportOnce false, every click is reported, not just the first.
                override fun onSplashAdClicked(creativeBean: HBAdCreativeBean) {
                    baseAdView.reportThirdClick(creativeBean, ExtendParams().apply {
                        reportOnce = false
                        busInfo = creativeBean.thirdTrackParam()
                    })
                    splashAd?.doSplashClick()
                    splashAdEventListener?.onAdClickedView(splashView, true, splashAd)
                }


                override fun onSplashAdClosed(creativeBean: HBAdCreativeBean, closeType: Int) {
                    // Only a skip-button close sends the extra event; a missing impid becomes an
                    // empty string.
                    if (closeType == HBSplashCloseType.CLICK_SKIP) {
                        val params = creativeBean.thirdTrackParam()
                        params["imp_id"] = adSourcesBean.impid ?: ""
                        AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewClickEvent(
                            "app_home_new",
                            "market_others_admaster_skip",
                            params
                        )
                    }
                    // Every close type reaches both the wrapper and the listener, marked as
                    // third-party.
                    splashAd?.doSplashSkip(closeType)
                    splashAdEventListener?.onAdDismissed(closeType, true, splashAd)
                }

                override fun onSplashAdLoadFailed(
                    creativeBean: HBAdCreativeBean,
                    code: Int,
                    msg: String
                ) {
                    splashAdReportSession?.doThirdSplashAdLoadFailed(code, msg)
                    splashAdEventListener?.onAdFailedToLoad(code, msg)
                }

            }
        )
    }

    /**
     * Not cleared between loads, so it keeps the previous ad until the next successful show.
     */
    var splashAd: ThirdSplashAdImpl? = null

    /**
     * These lifecycle callbacks do nothing.
     */
    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onDestroy() {
    }

    /**
     * It may be replaced or set to null at any time; callbacks read the current value when they
     * fire.
     */
    override fun setOnAdEventListener(splashAdListener: OnAdSplashNewEventListener?) {
        this.splashAdEventListener = splashAdListener
    }

}
