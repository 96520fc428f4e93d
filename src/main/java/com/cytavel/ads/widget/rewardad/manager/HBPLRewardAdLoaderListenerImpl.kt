/*
 * Forwards reward ad callbacks from the ad platform to the reward ad view's listener and to the
 * load session. The view is held weakly, so once it has been collected its callbacks are dropped.
 * The session is looked up once, at construction, from the sources bean's load session id. Every
 * callback runs inside safe, so a throw from a listener or the session is logged instead of
 * reaching the platform.
 */
package com.cytavel.ads.widget.rewardad.manager

import android.os.Bundle
import android.util.Log
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBErrorCode
import com.cytavel.ads.platforms.rewardad.IHBPLRewardAdLoaderListener
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.widget.rewardad.HBRewardAdView
import java.lang.ref.WeakReference

class HBPLRewardAdLoaderListenerImpl(adView: HBRewardAdView, private val adSourcesBean: HBAdSourcesBean) : IHBPLRewardAdLoaderListener {

    private val weakRewardAdView = WeakReference(adView)
    /**
     * Looked up once at construction; if findSession returns null, every session step below is
     * skipped through the safe call.
     */
    private val session = adView.hbRewardAdSessionManager.findSession(adSourcesBean._businessExtra?.loadSessionId)
    /**
     * Reads the weak reference on each access, so a callback reaches the view only while it is
     * still reachable.
     */
    private val view: HBRewardAdView? get() = weakRewardAdView.get()

    // Callbacks must never propagate errors back into the ad platform
    private inline fun safe(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            Log.w("HBPLRewardAdLoader", "Reward ad callback failed", e)
        }
    }

    override fun onRewardAdLoaded(creativeBean: HBAdCreativeBean) {
        safe {
            safe { view?.listener?.onRewardAdLoaded(creativeBean) }
            // The view listener is notified before the session; a listener throw does not skip
            // the session update.
            session?.doLoadRewardAdSuccess()
        }
    }

    override fun onRewardAdLoadFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
        safe {
            // The same message text goes to the view and to the session, and the view also gets
            // the creative's tracking params. Both calls share one safe block, so a throw from the
            // view skips the session failure, unlike in onRewardAdLoaded.
            view?.onExceptionListener(HBErrorCode.TEMPLATE_THIRDPARTNER_AD_LOAD_FAILED, "code: ${code} msg: ${msg} thirdPartner: ${creativeBean.thirdPartner}", creativeBean.thirdTrackParam())
            session?.doLoadRewardAdFailed(HBErrorCode.TEMPLATE_THIRDPARTNER_AD_LOAD_FAILED, "code: ${code} msg: ${msg} thirdPartner: ${creativeBean.thirdPartner}")
        }
    }

    /**
     * This callback and the ones below only forward to the view listener; only load success and
     * load failure reach the session.
     */
    override fun onRewardAdVideoCached(creativeBean: HBAdCreativeBean) {
        safe {
            view?.listener?.onRewardAdVideoCached()
        }
    }

    override fun onRewardAdShowed(creativeBean: HBAdCreativeBean) {
        safe {
            view?.listener?.onRewardAdShowed()
        }
    }

    override fun onRewardAdClicked(creativeBean: HBAdCreativeBean) {
        safe {
            view?.listener?.onRewardAdClicked()
        }
    }

    override fun onRewardAdClosed(creativeBean: HBAdCreativeBean) {
        safe {
            view?.listener?.onRewardAdClosed()
        }
    }

    override fun onRewardAdRewardArrived(creativeBean: HBAdCreativeBean, isRewardValid: Boolean, extra: Bundle) {
        safe {
            view?.listener?.onRewardAdRewardArrived(isRewardValid, extra)
        }
    }

    override fun onRewardAdSkippedVideo(creativeBean: HBAdCreativeBean) {
        safe {
            view?.listener?.onRewardAdSkippedVideo()
        }
    }
}
