/*
 * Base class for reward-video result adapters. It forwards show, click, close, skip and reward
 * events to an optional interaction listener. Show, click and close run the inherited hook first,
 * outside tryCatch, and then notify the listener.
 */
package com.cytavel.ads.library_ads_base.adapter.reward

import android.os.Bundle
import com.cytavel.ads.library_ads_base.adapter.commons.HBBaseAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.commons.IRewardAdResultAdapter
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.ext.tryCatch

/**
 * @description：激励视频广告结果Adapter基类
 *
 */
abstract class HBBaseRewardAdResultAdapter(reqInfo: ReqInfo) :
    HBBaseAdResultAdapter(reqInfo), IRewardAdResultAdapter {

    /**
     * Null until setRewardAdInteractionListener is called; listener calls made before then do
     * nothing.
     */
    private var listener: IRewardAdInteractionListener? = null

    override fun setRewardAdInteractionListener(listener: IRewardAdInteractionListener) {
        this.listener = listener
    }

    protected fun doOnRewardAdShowed() {
        onAdShowed()
        tryCatch {
            listener?.onAdShow()
        }
    }

    protected fun doOnRewardAdClicked() {
        onAdClick()
        tryCatch {
            listener?.onAdClick()
        }
    }

    protected fun doOnRewardAdClosed() {
        onAdClose()
        tryCatch {
            listener?.onAdClose()
        }
    }

    /**
     * Normalises the reward details before passing them to the listener. For example,
     * doOnRewardArrived(true) delivers a new Bundle with code=0 and msg="success", and passing
     * null for code or msg gives the same defaults.
     */
    protected fun doOnRewardArrived(
        isRewardValid: Boolean,
        extra: Bundle? = null,
        code: Int? = 0,
        msg: String? = "success"
    ) {
        // A Bundle supplied by the caller is written to in place, so any existing "code" or "msg"
        // entries are replaced.
        val extraInfo = extra ?: Bundle()
        extraInfo.putInt("code", code ?: 0)
        extraInfo.putString("msg", msg ?: "success")
        tryCatch {
            listener?.onRewardArrived(isRewardValid, extraInfo)
        }
    }

    /**
     * Unlike show, click and close, there is no inherited hook here.
     */
    protected fun doOnSkippedVideo() {
        tryCatch {
            listener?.onSkippedVideo()
        }
    }
}
