/*
 * Defines a banner source adapter: requestDSP sends a ReqInfo and reports HLNativeAd results to an
 * IAdRequestListener, while onResume and release are lifecycle hooks.
 */
package com.cytavel.ads.library_ads_base.adapter.banner

import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

/**
 * 描述 IBannerAdRequestAdapter
 */
interface IBannerAdRequestAdapter {

    fun requestDSP(reqInfo: ReqInfo, listener: IAdRequestListener<HLNativeAd>)

    fun onResume()

    fun release()
}
