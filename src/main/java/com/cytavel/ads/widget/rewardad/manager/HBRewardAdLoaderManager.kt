/*
 * Keeps one platform reward ad loader per manager and reuses it for later loads and for show. The
 * loader is created lazily for the activity found from the weakly held context. show does nothing
 * until a load has run with a valid activity.
 */
package com.cytavel.ads.widget.rewardad.manager

import android.app.Activity
import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.platforms.rewardad.HBPLRewardAdLoader
import com.cytavel.ads.platforms.rewardad.IHBPLRewardAdLoaderListener
import com.cytavel.ads.utils.AppUtils
import com.cytavel.ads.widget.rewardad.HBRewardAdView
import com.cytavel.ads.widget.rewardad.failpage.RewardFallbackController
import java.lang.ref.WeakReference

class HBRewardAdLoaderManager(context: Context) {

    /**
     * Read on every load, so it must be set before loadRewardAd for the loader to get it.
     */
    var fallbackController: RewardFallbackController? = null

    private val weakContext: WeakReference<Context> = WeakReference(context)
    private var listener: IHBPLRewardAdLoaderListener? = null
    private var loader: HBPLRewardAdLoader? = null

    fun loadRewardAd(
        adView: HBRewardAdView,
        adSourcesBean: HBAdSourcesBean,
        creative: HBAdCreativeBean,
        listener: IHBPLRewardAdLoaderListener,
        loadType: Int = 0
    ) {
        // Stored even when no valid activity is found and the load is skipped.
        this.listener = listener

        var activity = AppUtils.findActivity(weakContext.get())
        // Without a valid activity no loader is created or called, so the listener gets no
        // callback from this load.
        if (activity != null && AppUtils.contextIsValid(activity)) {
            var adLoader = loader
            if (adLoader == null) {
                adLoader = HBPLRewardAdLoader(activity)
            }
            // A reused loader gets the tracker and fallback controller bound again on each load.
            adLoader.bindTracker(adView)
            adLoader.fallbackController = fallbackController
            adLoader.loadRewardAd(adSourcesBean, creative, listener, loadType)
            // Stored only after loadRewardAd returns; if that call throws, a newly created loader
            // is not kept.
            loader = adLoader
        }
    }

    fun show(activity: Activity) {
        loader?.show(activity)
    }
}
