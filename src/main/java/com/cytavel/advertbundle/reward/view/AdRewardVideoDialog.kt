/*
 * Hosts a rewarded video ad inside a dialog and turns the ad's callbacks into reward or failure
 * events for the dialog's listeners. initPreLoadData creates the HBRewardAdView, sets its ad unit
 * and starts loading with task and business-line parameters. onCreate then either installs the
 * full callback set and shows the ad, or reports a failure and closes when the activity is
 * unusable. The isRewardValid and inspireType fields carry state from the load and reward
 * callbacks to the close callback, which decides whether a reward is handed out.
 */
package com.cytavel.advertbundle.reward.view

import java.io.Serializable
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.library_ads_base.ext.isValid
import com.cytavel.ads.widget.rewardad.HBRewardAdView
import com.cytavel.advertbundle.model.BridgeAdRewardBean

class AdRewardVideoDialog : AdBaseRewardDialog {

    private var rewardAdView: HBRewardAdView? = null
    private var isRewardValid: Boolean = false // 是否达到奖励发放时间
    private var inspireType: Int = 0 // 激励样式，0为异常场景

    constructor(context: Activity) : super(context)
    constructor(context: Activity, themeResId: Int) : super(context, themeResId)
    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a live activity there is nothing to show the ad on, so the event listener gets a
        // 404 failure and the dialog closes at once.
        if (getActivity() != null && getActivity()!!.isValid()) {
            initAdView()
        } else {
            getAdEventListener()?.onRewardVideoLoadFailed(404, "广告加载失败")
            dismiss()
        }
    }

    private fun initAdView() {
        // The run block, including showAd, is skipped entirely when initPreLoadData never created
        // the view.
        rewardAdView?.run {
            // This replaces the listener set in initPreLoadData, so load callbacks now go to
            // both adEventListener and adLoadListener.
            setOnHBRewardAdViewListener(object : HBRewardAdView.IOnHBRewardAdViewListener() {
                //默认方法，广告已经被加载到本地
                override fun onRewardAdLoaded() {
                    super.onRewardAdLoaded()
                }

                override fun onRewardAdLoaded(creativeBean: HBAdCreativeBean) {
                    // A missing ext or inspireType leaves 0, and that value is passed on unchanged
                    // when the reward is distributed.
                    inspireType = creativeBean.ext?.inspireType ?: 0
                    getAdLoadListener()?.onAdLoaded()
                }

                //  默认方法，广告加载失败
                override fun onRewardAdLoadFailed(code: Int, msg: String) {
                    super.onRewardAdLoadFailed(code, msg)
                    getAdLoadListener()?.onAdFailedToLoad(code, msg)
                    getAdEventListener()?.onRewardVideoLoadFailed(code, msg)
                    dismiss()
                }

                //默认方法，广告视频已经被本地加载到本地
                override fun onRewardAdVideoCached() {
                    super.onRewardAdVideoCached()
                }

                //默认方法，广告展现
                override fun onRewardAdShowed() {
                    super.onRewardAdShowed()
                }

                //默认方法，点击广告
                override fun onRewardAdClicked() {
                    super.onRewardAdClicked()
                }

                //默认方法，关闭广告
                override fun onRewardAdClosed() {
                    super.onRewardAdClosed()
                    // Only an earlier onRewardAdRewardArrived(true) sets the flag. Resetting it
                    // after payout makes a second close report failure instead of paying again.
                    // Closing without the flag is reported as failure code -1.
                    if (isRewardValid) {
                        getAdEventListener()?.onRewardDistribution("videoReward", inspireType)
                        isRewardValid = false
                    } else {
                        getAdEventListener()?.onRewardVideoLoadFailed(-1, "没有达到奖励时间")
                    }
                    dismiss()
                }

                //默认方法，奖励发放/失效
                override fun onRewardAdRewardArrived(isRewardValid: Boolean, extra: Bundle) {
                    super.onRewardAdRewardArrived(isRewardValid, extra)
                    // The parameter shadows the field, so the outer instance is named explicitly;
                    // the stored value is only read when the ad closes.
                    this@AdRewardVideoDialog.isRewardValid = isRewardValid
                }

                //默认方法，跳过广告
                override fun onRewardAdSkippedVideo() {
                    super.onRewardAdSkippedVideo()
                    // A skip closes the dialog without firing any reward or failure event.
                    dismiss()
                }

            })
            showAd(getActivity()!!)
        }
    }

    override fun initPreLoadData(data: BridgeAdRewardBean?) {
        super.initPreLoadData(data)
        // With no usable activity the view is never created, which later makes initAdView do
        // nothing.
        if (getActivity() == null || !getActivity()!!.isValid()) return
        val adUnitId = data?.adsInfo?.adUnitId
        // An existing view is reused, so a repeated call only updates the ad unit and listener
        // before loading again.
        if (rewardAdView == null) {
            rewardAdView = HBRewardAdView(getActivity()!!)
        }
        rewardAdView?.setAdUnitId(adUnitId)

        rewardAdView?.setOnHBRewardAdViewListener(object : HBRewardAdView.IOnHBRewardAdViewListener() {

            //加载成功
            override fun onRewardAdLoaded(creativeBean: HBAdCreativeBean) {
                inspireType = creativeBean.ext?.inspireType ?: 0
                getAdLoadListener()?.onAdLoaded()
            }

            //加载失败
            override fun onRewardAdLoadFailed(code: Int, msg: String) {
                super.onRewardAdLoadFailed(code, msg)
                getAdLoadListener()?.onAdFailedToLoad(code, msg)
            }
        })

        // These are extra parameters sent with the load request. A missing task code becomes an
        // empty string and a missing business line defaults to mars.
        val customizedMap = HashMap<String, Serializable?>()
        try {
            TryCatch()
            //任务ids
            val userTaskId = data?.adsInfo?.taskCode ?: ""
            //业务线
            val businessLine = data?.adsInfo?.business_line ?: "mars"

            customizedMap["userTaskId"] = userTaskId
            customizedMap["business_line"] = businessLine

            // Any throwable from building the map or starting the load is printed and swallowed;
            // no failure callback is fired for it.
            rewardAdView?.loadRewardAd(customizedMap)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun release() {
        super.release()
        // The ad view's own resources are released after the base cleanup.
        rewardAdView?.release()
    }
}
