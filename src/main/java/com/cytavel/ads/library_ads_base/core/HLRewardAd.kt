/*
 * Wraps a rewarded ad result adapter as a BaseNativeAd. show and the listener setter pass straight
 * through to the adapter, whose type the override narrows to IRewardAdResultAdapter.
 */
package com.cytavel.ads.library_ads_base.core

import android.app.Activity

import com.cytavel.ads.library_ads_base.adapter.commons.IRewardAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdInteractionListener

class HLRewardAd(override val adResultAdapter: IRewardAdResultAdapter) :
    BaseNativeAd(adResultAdapter) {
    /**
     * 显示激励广告
     */
    fun show(activity:Activity) {
        adResultAdapter.show(activity)
    }

    /**
     * 设置激励交互回调
     */
    fun setRewardAdInteractionListener(listener: IRewardAdInteractionListener) {
        adResultAdapter.setRewardAdInteractionListener(listener)
    }
}
