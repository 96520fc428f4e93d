/*
 * Shows one splash ad inside an inflated layout and chooses between a cached splash view and a
 * real-time (hot) splash view. showSplashPage first checks the element bean. It then sizes the
 * small left logo and the bottom logo strip, builds the chosen BaseAdView, and wires its listener
 * so that load and render callbacks resize the ad and toggle the logos by openScreenType. Finally
 * it swaps the view into the frame. A skip runs uploadSplashEvent and then the caller's skip
 * callback, and onDestroy forwards to whichever ad view is stored. The companion's
 * hasAdvertByRealTime writes the real-time flag in SplashRealTimeController, which showSplashPage
 * and startWorker read later, so calling it first decides which path they take.
 */
package com.cytavel.ads.widget.splash

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.hello.rover.R
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnSplashPageListener
import com.cytavel.ads.base.view.RatioFrameLayout
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBSplashElementBean
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.SplashRealTimeController
import com.cytavel.ads.ext.visible
import com.cytavel.ads.feedback.widget.HBUIDisplayHelper
import com.cytavel.ads.reporter.SplashStepTrackers
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.splash.hotsplash.HotSplashAdView
import com.cytavel.ads.widget.splash.hotsplash.SplashSlot
import com.cytavel.ads.widget.splash.hotsplash.provider.HBAppTaskSplashDataProvider
import com.cytavel.ads.widget.splash.listeners.IHBSplashAd
import com.cytavel.ads.widget.splash.listeners.IHBSplashAdLoadListener

class HBSplashPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this as the root attaches the inflated layout to this view, so the findViewById
     * lookups below search its children.
     */
    private val view = LayoutInflater.from(context).inflate(R.layout.hb_ad_new_splash_view, this)

    /**
     * The ad view shown most recently; showSplashPage replaces it and onDestroy tears it down.
     */
    private var splashAdView: BaseAdView? = null
    private var splashFrameLayout: FrameLayout? = view.findViewById(R.id.splashAdView)
    /** 底部布局 */
    private var viewBottomLogo: RatioFrameLayout? = view.findViewById(R.id.view_bottom_logo)
    /** 底部左侧logo */
    private var ivLeftLogo: ImageView? = view.findViewById(R.id.iv_left_logo)

    /**
     * Read when the callback fires, so it only has to be set before the ad renders; it receives
     * the IHBSplashAd wrapper on render success.
     */
    private var splashAdListener: IHBSplashAdLoadListener? = null

    fun setSplashAdListener(listener: IHBSplashAdLoadListener) {
        this.splashAdListener = listener
    }

    /**
     * 展示最新开屏
     * @param bottomView 底部logo
     */
    fun showSplashPage(hbSplashElementBean: HBSplashElementBean?, bottomView: View, loadSuccess: (() -> (Unit))? = null, skip: (() -> (Unit))? = null) {
        // A null bean also takes this branch because its adUnitId is null, so the else branch
        // always has a non-null bean with a non-empty adUnitId and a non-zero logoImage.
        if (hbSplashElementBean?.adUnitId.isNullOrEmpty() || (hbSplashElementBean != null && hbSplashElementBean.logoImage == 0)) {
            // Step 102 records the failed check with the unit id and hot-splash flag, falling back
            // to an empty id and false.
            SplashStepTrackers.trackerStep(102, "安全校验 ${hbSplashElementBean?.adUnitId} ${hbSplashElementBean?.logoImage}", hbSplashElementBean?.adUnitId
                    ?: "", hbSplashElementBean?.hasHotSplash ?: false)
            uploadSplashEvent()
            skip?.invoke()
        } else {
            val logoImage = hbSplashElementBean?.logoImage
            val smallLogoWidth = hbSplashElementBean?.smallLogoWidth ?: 0f
            val smallLogoHeight = hbSplashElementBean?.smallLogoHeight ?: 0f
            val smallLogoMarginTop = hbSplashElementBean?.smallLogoMarginTop ?: 0f
            // Both sizes must be positive to be used; for example, a width of 40 with a height of
            // 0 falls back to a 32dp square.
            if (smallLogoWidth > 0 && smallLogoHeight > 0) {
                ivLeftLogo?.layoutParams?.width = DpUtils.dpToPxV2(context, smallLogoWidth)
                ivLeftLogo?.layoutParams?.height = DpUtils.dpToPxV2(context, smallLogoHeight)
            } else {
                ivLeftLogo?.layoutParams?.width = DpUtils.dpToPxV2(context, 32f)
                ivLeftLogo?.layoutParams?.height = DpUtils.dpToPxV2(context, 32f)
            }
            // The margin is only applied when the logo's layout params are MarginLayoutParams;
            // otherwise the cast yields null and nothing changes.
            if (smallLogoMarginTop > 0) {
                (ivLeftLogo?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = DpUtils.dpToPxV2(context, smallLogoMarginTop)
            } else {
                (ivLeftLogo?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = DpUtils.dpToPxV2(context, 46f)
            }
            // Fixed 90dp strip; splashLoaded subtracts this same 90dp from the ad height for
            // openScreenType 2.
            viewBottomLogo?.layoutParams?.height = DpUtils.dp2px(90f)
            if (hbSplashElementBean == null || hbSplashElementBean.defaultShowBottomView) {
                viewBottomLogo?.visible()
            } else {
                viewBottomLogo?.gone()
            }
            // Stays hidden until a load or render callback with openScreenType 1 shows it.
            ivLeftLogo?.gone()
            // Cannot throw here, because the check above only lets a bean with a non-zero
            // logoImage through.
            ivLeftLogo?.setImageResource(logoImage!!)
            // The caller's view becomes the content of the bottom strip.
            createBottomLogoArea(bottomView)

            // This flag is written by hasAdvertByRealTime in the companion.
            val isRealTimeSplash =  SplashRealTimeController.useRealTimeSplash();
            logd("HBSplashPageView >> useRealTimeSplash=${isRealTimeSplash} hasHotSplash=${hbSplashElementBean?.hasHotSplash} adUnitId=${hbSplashElementBean?.adUnitId}")
            // The cached view is used only when real-time is off and there is no hot splash; for
            // example, real-time off with hasHotSplash true still takes the hot path.
            val splashAdView: BaseAdView =
                    if ((!isRealTimeSplash && hbSplashElementBean?.hasHotSplash != true) || hbSplashElementBean?.adUnitId == null) {
                        // 加载缓存开屏
                        SplashStepTrackers.trackerStep(104, "进入缓存开屏", "${hbSplashElementBean?.adUnitId ?: ""}")
                        HBNewSplashAdViewV2(context).apply {
                            setAdUnitId(hbSplashElementBean?.adUnitId)
                            setOnSplashListener(object : OnSplashPageListener {
                                override fun onSplashLoaded(currentView: View?, hbAdCreativeBean: HBAdCreativeBean?) {
                                    splashLoaded(currentView, hbAdCreativeBean, hbSplashElementBean)
                                }

                                override fun onSplashRenderSuccess(hbAdCreativeBean: HBAdCreativeBean?, splashAdWrapper: IHBSplashAd) {
                                    splashRenderSuccess(hbAdCreativeBean, loadSuccess)
                                    splashAdListener?.onSplashRenderSuccess(splashAdWrapper)
                                }

                                override fun onSkip() {
                                    uploadSplashEvent()
                                    skip?.invoke()
                                }
                            })
                            // Called after the listener is attached so that load, render and skip
                            // callbacks reach this page.
                            loadCacheAd()
                        }
                    } else {
                        // 拉取线上开屏
                        SplashStepTrackers.trackerStep(103, "进入实时开屏", "${hbSplashElementBean.adUnitId}", hbSplashElementBean.hasHotSplash)
                        HotSplashAdView(context).apply {
                            setAdUnitId(hbSplashElementBean.adUnitId ?: "")
                            setOnSplashListener(object : OnSplashPageListener {
                                override fun onSplashLoaded(currentView: View?, hbAdCreativeBean: HBAdCreativeBean?) {
                                    splashLoaded(currentView, hbAdCreativeBean, hbSplashElementBean)
                                    // Sets the same logo visibility as splashRenderSuccess, so the
                                    // hot path shows the right logos as soon as the ad loads,
                                    // before it renders.
                                    when (hbAdCreativeBean?.ext?.openScreenConfig?.openScreenType) {
                                        1 -> {
                                            viewBottomLogo?.gone()
                                            if (!hbAdCreativeBean.isHelloAdSource()) {
                                                ivLeftLogo?.visible()
                                            } else {
                                                ivLeftLogo?.gone()
                                            }
                                        }
                                        2 -> {
                                            viewBottomLogo?.visible()
                                            ivLeftLogo?.gone()
                                        }
                                    }
                                }

                                override fun onSplashRenderSuccess(hbAdCreativeBean: HBAdCreativeBean?, splashAdWrapper: IHBSplashAd) {
                                    splashRenderSuccess(hbAdCreativeBean, loadSuccess)
                                    splashAdListener?.onSplashRenderSuccess(splashAdWrapper)
                                }


                                override fun onSkip() {
                                    uploadSplashEvent()
                                    skip?.invoke()
                                }
                            })
                            // 展示HB热开屏,拉取热开屏
                            val builder = if (hbSplashElementBean?.hasHotSplash == true) {
                                // A hot splash uses the type 2 config and its hot timeouts; the
                                // else branch uses type 0 with the regular timeouts.
                                val config = HotSplashAdView.getConfigByType(2)
                                SplashSlot.Builder()
                                        .setFromPageID(hbSplashElementBean.fromPageID)
                                        .setSplashType(2)
                                        .setSplashTimeout(config.getHotSplashTimeout())
                                        .setThirdAdsTimeout(config.getHotSplashThirdTimeout())
                            } else {
                                // 普通展示
                                val config = HotSplashAdView.getConfigByType(0)
                                SplashSlot.Builder()
                                        .setFromPageID(hbSplashElementBean.fromPageID)
                                        .setSplashType(0)
                                        .setSplashTimeout(config.getTimeout())
                                        .setThirdAdsTimeout(config.getThirdTimeout())
                            }
                            // The slot carries the page id, splash type and both timeouts, and
                            // loadAdsData starts fetching with it.
                            val splashSlot = builder.build(hbSplashElementBean.adUnitId ?: "")
                            loadAdsData(splashSlot)
                        }
                    }

            // Kept for onDestroy; clearing the frame first leaves only this ad view inside it.
            this.splashAdView = splashAdView
            splashFrameLayout?.run {
                removeAllViews()
                addView(splashAdView)
            }
        }
    }

    /**
     * Type 1 sets the ad height to the full splash screen height, and type 2 subtracts the 90dp
     * bottom strip; for example, with 2000px and a 3x density, 2000 − 270 = 1730px. A height of 0
     * or any other type leaves the view unchanged.
     */
    private fun splashLoaded(view: View?, hbAdCreativeBean: HBAdCreativeBean?, hbSplashElementBean: HBSplashElementBean?) {
        when (hbAdCreativeBean?.ext?.openScreenConfig?.openScreenType) {
            1 -> {
                val ratio = HBUIDisplayHelper.getSplashScreenHeight(context)
                if (ratio != 0) {
                    view?.layoutParams?.run {
                        height = ratio
                    }
                    // Assigning the layout params back makes the view apply the new height.
                    view?.layoutParams = view?.layoutParams
                }
            }
            2 -> {
                val ratio = HBUIDisplayHelper.getSplashScreenHeight(context)
                if (ratio != 0) {
                    view?.layoutParams?.run {
                        height = ratio - DpUtils.dp2px(90f)
                    }
                    view?.layoutParams = view?.layoutParams
                }
            }
        }
    }

    /**
     * Type 1 hides the strip and shows the small logo unless the creative comes from the Hello ad
     * source; type 2 shows the strip instead. Other types keep the current visibility, and
     * loadSuccess runs in every case.
     */
    private fun splashRenderSuccess(hbAdCreativeBean: HBAdCreativeBean?, loadSuccess: (() -> (Unit))? = null) {
        when (hbAdCreativeBean?.ext?.openScreenConfig?.openScreenType) {
            1 -> {
                viewBottomLogo?.gone()
                if (!hbAdCreativeBean.isHelloAdSource()) {
                    ivLeftLogo?.visible()
                } else {
                    ivLeftLogo?.gone()
                }
            }
            2 -> {
                viewBottomLogo?.visible()
                ivLeftLogo?.gone()
            }
        }
        loadSuccess?.invoke()
    }

    /**
     * Whatever the subtype, the stored view's onDestroy runs; nothing happens if no ad view has
     * been shown yet.
     */
    private fun onSkipView() {
        splashAdView?.run {
            if (this is HBNewSplashAdViewV2) {
                onDestroy()
            } else if (this is HotSplashAdView) {
                onDestroy()
            } else {
                onDestroy()
            }
        }
    }


    fun onDestroy() {
        onSkipView()
    }

    private fun createBottomLogoArea(view: View?) {
        viewBottomLogo?.addView(view)
    }

    private fun uploadSplashEvent() {
    }

    companion object {
        /**
         * Always asks the cached splash store, whatever the real-time flag says.
         */
        fun hasAdvert(adUnitId: String): Boolean {
            return HBNewSplashAdViewV2.hasAdvert(adUnitId)
        }
        /**
         * The real-time answer, fixed by the first real-time call and then reused for the rest of
         * the process.
         */
        var hasAdvert:Boolean? = null
        /**
         * Also stores isRealTime for later reads. For example, a first call with isRealTime true
         * and isFirstInstalled true caches false, and later calls keep returning false even if
         * isFirstInstalled is false; with isRealTime false it defers to the cached store.
         */
        fun hasAdvertByRealTime(adUnitId: String,isRealTime:Boolean,isFirstInstalled:Boolean): Boolean {
            SplashRealTimeController.setRealTimeSplash(isRealTime)
            if(isRealTime){
                if(hasAdvert == null){
                    hasAdvert = !isFirstInstalled;
                }
                return  hasAdvert ?: false;
            } else {
                return HBNewSplashAdViewV2.hasAdvert(adUnitId)
            }
        }
        /**
         * Picks the background data worker for the current real-time flag, so the flag should be
         * set beforehand.
         */
        fun startWorker(adUnitId: String) {
            if (SplashRealTimeController.useRealTimeSplash()){
                HBAppTaskSplashDataProvider.startWorker(adUnitId);
            }else{
                HBNewSplashAdViewV2.startWorker(adUnitId)
            }

        }
    }

}
