package com.cytavel.ads.library_ads_base.core

import android.view.View

import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter

/**
 * 原生广告
 */
abstract class HLNativeAd(adResultAdapter: IAdResultAdapter) : BaseNativeAd(adResultAdapter) {

    /**
     * hl view
     */
    abstract val view: View
}
