/*
 * Wraps an interstitial result adapter as a BaseNativeAd. show and the listener setter pass
 * straight through to the adapter, whose type the override narrows to IInsertResultAdapter.
 */
package com.cytavel.ads.library_ads_base.core

import android.app.Activity

import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdInteractionListener
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertResultAdapter

class HLInsertAd(override val adResultAdapter: IInsertResultAdapter) :
    BaseNativeAd(adResultAdapter) {
    /**
     * 显示插屏广告
     */
    fun show(activity:Activity) {
        adResultAdapter.show(activity)
    }

    /**
     * 设置插屏交互回调
     */
    fun setInsertAdInteractionListener(listener: IInsertAdInteractionListener) {
        adResultAdapter.setInsertAdInteractionListener(listener)
    }
}
