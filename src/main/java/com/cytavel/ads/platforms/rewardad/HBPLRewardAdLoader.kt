/*
 * Loads a third-party reward ad for one creative and plays it, or plays a fallback page instead
 * when the fallback controller asks for one. loadRewardAd checks the creative's partner and slot
 * ids, adds creative, auction and user fields to the request params, and hands a slot to a loader
 * from HBThirdAdsCoreBridge. SDK and fallback callbacks pass through private methods that forward
 * to the listener from the most recent loadRewardAd call and swallow anything it throws. show must
 * come after a successful load: it plays the stored ad, or jumps to the fallback page when the
 * controller says so.
 */
package com.cytavel.ads.platforms.rewardad

import android.app.Activity
import android.os.Bundle
import com.cytavel.ads.base.ITracker
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HashMapWrapper
import com.cytavel.ads.library_ads_base.adapter.HBAdSlot
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdInteractionListener
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdLoaderCallback
import com.cytavel.ads.library_ads_base.core.HLRewardAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.platforms.thirdTrackParam
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.HBReportHelper
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.AppUtils
import com.cytavel.ads.widget.rewardad.failpage.RewardFallbackController
import com.cytavel.dbbundle.account.AccountManager

class HBPLRewardAdLoader(private val activity: Activity) {

    /**
     * 上报用
     */
    private var tracker: ITracker? = null

    /**
     * Replaced on every loadRewardAd call, so callbacks still arriving from an earlier load reach
     * the newest listener.
     */
    private var listener: IHBPLRewardAdLoaderListener? = null

    /**
     * Set only when the SDK load succeeds; a successful fallback load leaves it unchanged.
     */
    private var currentRewardAd: HLRewardAd? = null

    var fallbackController: RewardFallbackController? = null

    fun bindTracker(tracker: ITracker?) {
        this.tracker = tracker
    }

    /**
     * Each forwarding method below catches any Throwable from the listener, so an error in host
     * code never reaches the SDK or fallback callback that called it.
     */
    private fun onLoadFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
        try {
            listener?.onRewardAdLoadFailed(creativeBean, code, msg)
        } catch (ignore: Throwable) {
        }
    }

    private fun onLoadSuccess(creativeBean: HBAdCreativeBean) {
        try {
            listener?.onRewardAdLoaded(creativeBean)
        } catch (ignore: Throwable) {
        }
    }

    private fun onLoadRewardVideoCached(creativeBean: HBAdCreativeBean) {
        try {
            listener?.onRewardAdVideoCached(creativeBean)
        } catch (ignore: Throwable) {
        }
    }

    private fun onRewardAdShowed(creativeBean: HBAdCreativeBean) {
        try {
            listener?.onRewardAdShowed(creativeBean)
        } catch (ignore: Throwable) {
        }
    }

    private fun onRewardAdClicked(creativeBean: HBAdCreativeBean) {
        try {
            listener?.onRewardAdClicked(creativeBean)
        } catch (ignore: Throwable) {
        }
    }

    private fun onRewardAdClosed(creativeBean: HBAdCreativeBean) {
        try {
            listener?.onRewardAdClosed(creativeBean)
        } catch (ignore: Throwable) {
        }
    }

    private fun onRewardAdRewardArrived(
        creativeBean: HBAdCreativeBean,
        isRewardValid: Boolean,
        extra: Bundle
    ) {
        try {
            listener?.onRewardAdRewardArrived(creativeBean, isRewardValid, extra)
        } catch (ignore: Throwable) {
        }
    }

    private fun onRewardAdSkippedVideo(creativeBean: HBAdCreativeBean) {
        try {
            listener?.onRewardAdSkippedVideo(creativeBean)
        } catch (ignore: Throwable) {
        }
    }

    /**
     * A loadType of 1 turns off the fallback path on failure; the default of 0 allows it.
     */
    fun loadRewardAd(
        adSourcesBean: HBAdSourcesBean,
        creativeBean: HBAdCreativeBean,
        listener: IHBPLRewardAdLoaderListener,
        loadType: Int = 0,
    ) {
        this.listener = listener
        val thirdPartner = creativeBean.thirdPartner
        // Missing data fails at once with code 18, before any fallback reporting has started.
        if (thirdPartner.isNullOrEmpty()) {
            val error = "数据异常 creative.thirdPartner 是空"
            onLoadFailed(creativeBean, 18, error)
            return
        }
        val outAdPlInfo = creativeBean._outAdPlInfo
        val appId = outAdPlInfo?.findSlotAppId()
        val slotId = outAdPlInfo?.findSlotAdId()
        if (appId.isNullOrEmpty() || slotId.isNullOrEmpty()) {
            onLoadFailed(creativeBean, 18, "数据异常 appId / adSlotId 不能是空")
            return
        }

        // When the sources bean already carries mediaExtra, the fields below are written into that
        // same map; otherwise a new HashMapWrapper is made.
        var params = adSourcesBean._businessExtra?.mediaExtra
        tryCatch {
            //把创意、竞价及用户信息带入 mediaExtra
            val creativeId = creativeBean.id ?: ""
            val auctionId = adSourcesBean.traceId ?: ""
            val userNewId = AccountManager.getInstance().userInfo.userNewId
            params = params ?: HashMapWrapper()
            params!!["appId"] = appId
            params!!["creativeId"] = creativeId
            params!!["auctionId"] = auctionId
            params!!["adUnitId"] = slotId
            params!!["userNewId"] = userNewId
        }

        //提交到 ads 请求广告
        val loader = HBThirdAdsCoreBridge.createRewardAdLoader(activity, thirdPartner)
        val slot = HBAdSlot.Builder()
            .setParams(params)
            .build(slotId)

        // reportStart is paired with reportEnd on SDK success or on a failure that is passed on to
        // the listener; the fallback path calls neither reportEnd here.
        fallbackController?.reportStart()
        loader.loadAd(slot, object : IRewardAdLoaderCallback {
            override fun onAdLoaded(successResult: SuccessResult<HLRewardAd>) {
                val ads = successResult.ads
                // The interaction listener is attached before the ad is stored and success is
                // reported, so no show or click event is missed.
                ads.setRewardAdInteractionListener(
                    OnRewardAdInteractionListenerImpl(
                        adSourcesBean,
                        creativeBean
                    )
                )
                fallbackController?.reportEnd(adSourcesBean.impid)
                this@HBPLRewardAdLoader.currentRewardAd = ads
                onLoadSuccess(creativeBean)
            }

            override fun onRewardVideoCached() {
                onLoadRewardVideoCached(creativeBean)
            }

            override fun onAdFailed(code: Int, msg: String) {
                fallbackController?.reportErrorMessage(adSourcesBean.impid, code, msg)
                // Example: with loadType 0 and isNeedHandlerFallback true, the failure is only
                // reported as an error message and the listener gets its result from the fallback
                // load. With loadType 1 or no controller, reportEnd runs and the SDK code and
                // message go straight to onLoadFailed.
                if (loadType != 1 && fallbackController?.isNeedHandlerFallback() == true) {
                    //如果是兜底策略策略, 则启动兜底
                    loadFallbackPage(creativeBean)
                } else {
                    fallbackController?.reportEnd(adSourcesBean.impid)
                    onLoadFailed(creativeBean, code, msg)
                }
            }
        })
    }

    private fun loadFallbackPage(creativeBean: HBAdCreativeBean) {
        // Only load success, load failure, reward and close are forwarded from the fallback, so
        // show, click and skip callbacks never fire for it.
        fallbackController?.loadFallbackAd(activity, object : RewardFallbackController.RewardFallbackLoadListener{
            override fun onLoadSuccess() {
                this@HBPLRewardAdLoader.onLoadSuccess(creativeBean)
            }

            override fun onLoadFailed(errorCode: Int, message: String) {
                this@HBPLRewardAdLoader.onLoadFailed(creativeBean, errorCode, message)
            }

            override fun onRewardAdRewardArrived(isRewardValid: Boolean, extra: Bundle) {
                this@HBPLRewardAdLoader.onRewardAdRewardArrived(creativeBean, isRewardValid, extra)
            }

            override fun onRewardAdClosed() {
                this@HBPLRewardAdLoader.onRewardAdClosed(creativeBean)
            }
        })
    }

    fun show(activity: Activity) {
        // Returns quietly on an invalid activity without telling the listener.
        if (!AppUtils.contextIsValid(activity)) {
            return
        }
        // The fallback jump takes priority over any stored ad; with no controller this is false.
        val isNeedFallback = fallbackController?.isNeedJumpFallback() ?: false
        if (isNeedFallback) {
            fallbackController?.jumpFallbackPage(activity)
            return
        }

        // Does nothing when no SDK ad has loaded yet.
        currentRewardAd?.show(activity)
    }

    /**
     * Reports third-party tracking for one creative and forwards every SDK event to the loader's
     * listener.
     */
    inner class OnRewardAdInteractionListenerImpl(
        private val adSourcesBean: HBAdSourcesBean,
        private val creativeBean: HBAdCreativeBean
    ) : IRewardAdInteractionListener {

        override fun onAdClick() {
            tracker?.run {
                val ext = ExtendParams()
                // reportOnce is set to false for clicks, while the show report keeps the
                // ExtendParams default.
                ext.reportOnce = false
                ext.busInfo = creativeBean.thirdTrackParam()
                reportThirdClick(creativeBean, ext)
            }
            onRewardAdClicked(creativeBean)
        }

        override fun onAdShow() {
            // The same busInfo map goes to both the UBT exposure report and the tracker show
            // report.
            val busInfo = creativeBean.thirdTrackParam()
            HBReportHelper.reportAdExposeByUBT(adSourcesBean, 0, busInfo)
            tracker?.run {
                val ext = ExtendParams()
                ext.busInfo = busInfo
                reportThirdShow(creativeBean, ext)
            }

            onRewardAdShowed(creativeBean)
        }

        override fun onAdClose() {
            onRewardAdClosed(creativeBean)
        }

        override fun onRewardArrived(isRewardValid: Boolean, extra: Bundle) {
            onRewardAdRewardArrived(creativeBean, isRewardValid, extra)
        }

        override fun onSkippedVideo() {
            val busInfo = creativeBean.thirdTrackParam()
            // A null impid is reported as an empty string.
            busInfo["imp_id"] = adSourcesBean.impid ?: ""
            AdsUtil.adsConfig.getAdUbtReportImpl()
                ?.addAdViewClickEvent(
                    "app_home_new",
                    "market_others_admaster_skip",
                    busInfo
                )
            onRewardAdSkippedVideo(creativeBean)
        }
    }
}
