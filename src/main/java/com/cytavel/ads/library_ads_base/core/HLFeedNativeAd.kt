/*
 * Adds an abstract render step to a native ad built on a result adapter.
 */
package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter

abstract class HLFeedNativeAd(adResultAdapter: IAdResultAdapter) :
    HLNativeAd(adResultAdapter) {

    /**
     * 渲染广告
     */
    abstract fun render()
}
