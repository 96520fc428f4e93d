/*
 * Loads third-party feed ads for a creative bean and turns their callbacks into this module's
 * listener events and tracker reports. loadFeedAd reuses the bean's loader from
 * HBThirdAdsCoreBridge, or creates one, and stores the caller's listener. Each callback then goes
 * to whatever listener listenerMap holds for that bean when the callback fires. preload wraps
 * loadFeedAd in a suspending call that the first load or failure settles. release tears down every
 * loader and drops the listeners and the tracker, so callbacks that fire afterwards report nothing
 * and reach no one.
 */
package com.cytavel.ads.platforms.feed

import android.app.Activity
import android.content.Context

import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBErrorCode
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoader
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.utils.UIUtils
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.widget.container.PreloadResult

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The context is searched for an Activity on every load, and nothing loads when none is found.
 */
class HBPLFeedAdLoader(private val context: Context) : IPLFeedAdLoader {

    /**
     * Every report is skipped while this is null, which is the case before bindTracker and after
     * release.
     */
    private var tracker: ITracker? = null

    /**
     * Holds one third-party loader per creative bean, so reloading the same bean reuses its
     * loader, and the bean's equals and hashCode decide what counts as the same bean.
     */
    private val loaderMap: ConcurrentHashMap<HBAdCreativeBean, IFeedAdLoader> by lazy {
        ConcurrentHashMap()
    }

    /**
     * Callbacks read the listener from here when they fire instead of capturing it, so a later
     * loadFeedAd, preload or setPLFeedAdLoaderListener for the bean takes over the events of a
     * load already running.
     */
    private val listenerMap: ConcurrentHashMap<HBAdCreativeBean, IPLFeedAdLoaderListener> by lazy {
        ConcurrentHashMap()
    }

    /**
     * Registers its own listener for the bean, replacing any listener set earlier, and ignores
     * render, show, click and close events. For example, a load gives
     * PreloadResult.successResult(), while failure code 3 with msg "x" gives
     * TEMPLATE_THIRDPARTNER_AD_LOAD_FAILED with "code: 3 msg: x thirdPartner: …".
     */
    override suspend fun preload(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ): PreloadResult = suspendCancellableCoroutine {
        // Only the first load or failure event is delivered, because resuming the continuation a
        // second time throws. The wait can be cancelled, so a caller's timeout still ends it when
        // the outcome goes to a newer listener or to none after release.
        var resumed = false
        // loadFeedAd gives no callback without a bean or an Activity, so preload answers at once.
        if (createBean == null || UIUtils.findActivity(context) == null) {
            // With a null bean the message reads "thirdPartner: null".
            it.resumeWith(Result.success(PreloadResult(HBErrorCode.TEMPLATE_THIRDPARTNER_AD_LOAD_FAILED, "thirdPartner: ${createBean?.thirdPartner}")))
            return@suspendCancellableCoroutine
        }
        loadFeedAd(createBean, widthDP, heightDP, slotId, object : IPLFeedAdLoaderListener {
            override fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<HLFeedNativeAd>) {
                kotlin.runCatching {
                    if (!resumed) {
                        val preLoadResult = PreloadResult.successResult()
                        it.resumeWith(Result.success(preLoadResult))
                    }
                    resumed = true
                }.onFailure {
                    it.printStackTrace()
                }
            }

            override fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
                kotlin.runCatching {
                    if (!resumed) {
                        val preLoadResult = PreloadResult(
                            HBErrorCode.TEMPLATE_THIRDPARTNER_AD_LOAD_FAILED,
                            "code: $code msg: $msg thirdPartner: ${createBean?.thirdPartner}"
                        )
                        it.resumeWith(Result.success(preLoadResult))
                    }
                    resumed = true
                }.onFailure {
                    it.printStackTrace()
                }
            }

            override fun onAdClosed(creativeBean: HBAdCreativeBean) {
            }

            override fun onAdRenderSuccess(creativeBean: HBAdCreativeBean) {
            }

            override fun onAdClick(creativeBean: HBAdCreativeBean) {
            }

            override fun onAdShown(creativeBean: HBAdCreativeBean) {
            }

        })
    }

    override fun bindTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    /**
     * Passes the resume lifecycle event on to every loader that has been stored.
     */
    override fun onResume() {
        loaderMap.forEach {
            it.value.onResume()
        }
    }

    /**
     * The tracker is cleared before the loaders are released, so any callback fired during or
     * after teardown sends no report.
     */
    override fun release() {
        tracker = null
        loaderMap.forEach {
            logd("feed ${it.key.thirdPartner} release...")
            it.value.release()
        }
        loaderMap.clear()
        listenerMap.clear()
    }

    /**
     * @param widthDP 需填写广告位的宽度（单位：dp），此处是指：可能展示的最大宽度
     * @param heightDP 需填写广告位的高度（单位：dp），此处是指：可能展示的最大高度
     */
    override fun loadFeedAd(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String,
        listener: IPLFeedAdLoaderListener
    ) {
        // Both early returns leave the listener unregistered and never invoked.
        createBean ?: return
        logd("加载广告：width=$widthDP height=$heightDP adID: $slotId")
        val activity = UIUtils.findActivity(context) ?: return
        // A bean that was loaded before reuses its loader, and a new loader is created from the
        // bean's thirdPartner.
        var feedLoader = loaderMap[createBean]
        if (feedLoader == null) {
            feedLoader = HBThirdAdsCoreBridge.createFeedLoader(
                activity,
                createBean.thirdPartner ?: ""
            )
        }
        // The listener is stored before load is called, so a callback fired during load already
        // finds it.
        listenerMap[createBean] = listener
        // The slot carries slotId and the width and height in dp that the KDoc above describes.
        feedLoader.load(
            HBAdSlot.Builder()
                .setWidth(widthDP)
                .setHeight(heightDP)
                .build(slotId),
            object : IFeedAdLoaderCallback {
                override fun onAdLoaded(successResult: SuccessResult<HLFeedNativeAd>) {
                    logd("feed onAdLoaded")
                    listenerMap[createBean]?.onAdLoaded(createBean, successResult)
                }

                // The failure report uses the same error code and message format as preload's
                // failure result and carries the bean's track params, and it is sent before the
                // listener is told.
                override fun onAdFailed(code: Int, msg: String) {
                    logd("feed onAdFailed[$code, $msg]")
                    val thirdPartner = createBean.thirdPartner
                    tracker?.reportException(createBean, HBErrorCode.TEMPLATE_THIRDPARTNER_AD_LOAD_FAILED,
                        "code: $code msg: $msg thirdPartner: $thirdPartner",
                        ExtendParams().apply {
                            busInfo = createBean.thirdTrackParam()
                        })
                    listenerMap[createBean]?.onAdFailed(createBean, code, msg)
                }

                override fun onAdRenderSuccess() {
                    logd("feed onAdRenderSuccess")
                    listenerMap[createBean]?.onAdRenderSuccess(createBean)
                }

                override fun onAdShown() {
                    logd("feed onAdShown")
                    tracker?.reportThirdShow(createBean, ExtendParams().apply {
                        busInfo = createBean.thirdTrackParam()
                    })
                    listenerMap[createBean]?.onAdShown(createBean)
                }

                override fun onAdClosed() {
                    logd("feed onAdClosed")
                    // Closing is reported as feedback with reportFeedback set to false.
                    tracker?.reportFeedback(createBean, ExtendParams().apply {
                        busInfo = createBean.thirdTrackParam()
                        reportFeedback = false
                    })
                    listenerMap[createBean]?.onAdClosed(createBean)
                }

                override fun onAdClick() {
                    logd("feed onAdClick")
                    tracker?.onThirdClick(createBean, ExtendParams().apply {
                        reportOnce = false
                        busInfo = createBean.thirdTrackParam()
                    })
                    listenerMap[createBean]?.onAdClick(createBean)
                }
            }
        )
        // A new loader enters the map only here, after load has been called, and from then on
        // onResume, release and getCurrentFeedAd can reach it.
        loaderMap[createBean] = feedLoader
    }

    /**
     * Returns null for a null bean, for a bean never loaded, or after release, and otherwise
     * returns whatever the bean's loader currently holds.
     */
    override fun getCurrentFeedAd(createBean: HBAdCreativeBean?): SuccessResult<HLFeedNativeAd>? {
        createBean ?: return null
        val feedLoader = loaderMap[createBean]
        return feedLoader?.getLoadedSuccessResult()
    }

    /**
     * Swaps the listener for a load that may already be running, and a null bean is ignored.
     */
    override fun setPLFeedAdLoaderListener(
        createBean: HBAdCreativeBean?,
        listener: IPLFeedAdLoaderListener
    ) {
        createBean ?: return
        listenerMap[createBean] = listener
    }
}
