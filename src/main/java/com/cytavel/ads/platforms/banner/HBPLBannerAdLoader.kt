/*
 * Loads third-party banner ads for creative beans, keeping one bridge-created loader and one
 * listener per bean in concurrent maps keyed by that bean. loadBanner reuses or creates the
 * loader, registers the listener, starts the load, and forwards each loader callback first to the
 * tracker for reporting and then to whichever listener is registered for the bean at that moment.
 * preload wraps loadBanner in a coroutine that ends on the first loaded or failed event. release
 * drops the tracker, releases every stored loader and empties both maps, so later calls start from
 * nothing.
 */
package com.cytavel.ads.platforms.banner

import android.content.Context
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBErrorCode
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoader
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.utils.UIUtils
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.widget.container.PreloadResult
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class HBPLBannerAdLoader(
    private val context: Context
): IPLBannerAdLoader {

    /**
     * Read when each callback fires, not when the load starts, so binding or clearing it affects
     * loads already in flight; while null, events go unreported.
     */
    private var tracker: ITracker? = null

    /**
     * Beans are matched by their equals and hashCode, so beans that are equal under those share
     * one loader.
     */
    private val loaderMap by lazy {
        ConcurrentHashMap<HBAdCreativeBean, IBannerAdLoader>()
    }

    /**
     * Kept apart from the loaders so the receiver of an in-flight load's events can be swapped
     * without reloading.
     */
    private val listenerMap by lazy {
        ConcurrentHashMap<HBAdCreativeBean, IPLBannerAdLoaderListener>()
    }

    override fun bindTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    override fun onResume() {
        // Holds only loaders that reached the end of loadBanner.
        loaderMap.forEach {
            it.value.onResume()
        }
    }

    override fun release() {
        // Cleared before the loaders are released, so any callback firing during or after release
        // skips reporting, and with listenerMap emptied it reaches no listener either.
        tracker = null
        loaderMap.forEach {
            logd("${it.key.thirdPartner} release...")
            it.value.release()
        }
        loaderMap.clear()
        listenerMap.clear()
    }

    override fun getCurrentBannerAd(createBean: HBAdCreativeBean?): SuccessResult<HLNativeAd>? {
        if (createBean == null) return null
        // Null for a bean never loaded through loadBanner or for any bean after release.
        return loaderMap[createBean]?.getLoadedSuccessResult()
    }

    override fun setPLBannerAdLoaderListener(createBean: HBAdCreativeBean?, listener: IPLBannerAdLoaderListener) {
        if (createBean == null) return
        // Replaces any earlier listener for the bean, since a bean has only one receiver of
        // events.
        listenerMap[createBean] = listener
    }

    /**
     * Suspends until the first loaded or failed callback and maps it to a PreloadResult. The wait can
     * be cancelled, so a caller's timeout still ends it when the outcome goes to a newer listener or
     * to none after release.
     */
    override suspend fun preload(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String
    ): PreloadResult = suspendCancellableCoroutine {
        // loadBanner returns silently without an activity, so this check resumes with a failure
        // instead of leaving the coroutine waiting.
        if (createBean == null || UIUtils.findActivity(context) == null) {
            it.resume(PreloadResult(HBErrorCode.TEMPLATE_THIRDPARTNER_AD_LOAD_FAILED, "no bean or activity thirdPartner: ${createBean?.thirdPartner}"))
            return@suspendCancellableCoroutine
        }
        // Guards against resuming the continuation more than once
        var resumed = false
        loadBanner(createBean,
            widthDP, heightDP, slotId, object : IPLBannerAdLoaderListener {
                override fun onAdLoaded(
                    creativeBean: HBAdCreativeBean,
                    result: SuccessResult<HLNativeAd>
                ) {
                    try {
                        if (!resumed) {
                            it.resume(PreloadResult.successResult())
                        }
                        // Set even when already true, so any later loaded or failed event is
                        // ignored.
                        resumed = true
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }

                override fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
                    try {
                        if (!resumed) {
                            it.resume(PreloadResult(
                                HBErrorCode.TEMPLATE_THIRDPARTNER_AD_LOAD_FAILED,
                                "code: $code msg: $msg thirdPartner: ${createBean?.thirdPartner}"
                            ))
                        }
                        resumed = true
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }

                // Show, close and click leave the preload result alone; reporting for them still
                // happens in loadBanner's callbacks.
                override fun onAdShown(creativeBean: HBAdCreativeBean) {

                }

                override fun onAdClosed(creativeBean: HBAdCreativeBean) {
                }

                override fun onAdClick(creativeBean: HBAdCreativeBean) {

                }
            }
        )
    }

    override fun loadBanner(
        createBean: HBAdCreativeBean?,
        widthDP: Float,
        heightDP: Float,
        slotId: String,
        listener: IPLBannerAdLoaderListener
    ) {
        // Both early returns skip the listener, so the caller hears nothing for a null bean or a
        // missing activity.
        if (createBean == null) return
        logd("加载广告：width=$widthDP height=$heightDP adID: $slotId")
        var loader = loaderMap[createBean]
        val activity = UIUtils.findActivity(context) ?: return
        if (loader == null) {
            // A bean without thirdPartner is passed as an empty string.
            loader = HBThirdAdsCoreBridge.createBannerLoader(activity, createBean.thirdPartner?:"")
        }
        // Registered before load starts, so a callback fired during load itself still finds it.
        listenerMap[createBean] = listener
        loader.load(HBAdSlot.Builder()
            .setWidth(widthDP)
            .setHeight(heightDP).build(slotId), object : IBannerAdLoaderCallback {

            override fun onAdLoaded(result: SuccessResult<HLNativeAd>) {
                logd("onAdLoaded")
                // The listener is looked up at delivery time, so one set later by
                // setPLBannerAdLoaderListener receives this event.
                listenerMap[createBean]?.onAdLoaded(createBean, result)
            }

            override fun onAdFailed(code: Int, msg: String) {
                logd("onAdFailed[$code, $msg]")
                val thirdPartner = createBean.thirdPartner
                // The failure is reported to the tracker before the listener hears it, as with
                // show, close and click.
                tracker?.reportException(
                    createBean,
                    HBErrorCode.TEMPLATE_THIRDPARTNER_AD_LOAD_FAILED,
                    "code: $code msg: $msg thirdPartner: $thirdPartner",
                    ExtendParams().apply {
                        busInfo = createBean.thirdTrackParam()
                    }
                )
                listenerMap[createBean]?.onAdFailed(createBean, code, msg)
            }

            override fun onAdShown() {
                logd("onAdShown")
                tracker?.reportThirdShow(createBean, ExtendParams().apply {
                    busInfo = createBean.thirdTrackParam()
                })
                listenerMap[createBean]?.onAdShown(createBean)
            }

            override fun onAdClosed() {
                logd("onAdClosed")
                tracker?.reportFeedback(createBean, ExtendParams().apply {
                    busInfo = createBean.thirdTrackParam()
                    reportFeedback = false
                })
                listenerMap[createBean]?.onAdClosed(createBean)
            }

            override fun onAdClick() {
                logd("onAdClick")
                tracker?.onThirdClick(createBean, ExtendParams().apply {
                    // Only the click report clears reportOnce; the other events leave it at its
                    // default.
                    reportOnce = false
                    busInfo = createBean.thirdTrackParam()
                })
                listenerMap[createBean]?.onAdClick(createBean)
            }

        })
        // Stored after the load starts, so a new loader becomes visible to onResume, release and
        // getCurrentBannerAd only here; a reused one is simply rewritten.
        loaderMap[createBean] = loader
    }
}
