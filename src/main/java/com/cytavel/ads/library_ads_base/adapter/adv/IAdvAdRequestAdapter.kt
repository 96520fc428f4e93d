/*
 * Declares the per-ad-type request adapter, which fetches native ads for a ReqInfo and delivers
 * the list to an IAdRequestListener, with resume and release hooks.
 */
package com.cytavel.ads.library_ads_base.adapter.adv

import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.IAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

/**
 * 广告加载代理，一种广告对应一个代理，用来请求广告
 * 每种广告需要实现此接口
 */
interface IAdvAdRequestAdapter {

    fun requestDSP(reqInfo: ReqInfo, listener: IAdRequestListener<List<HLAdvNativeAd>>)

    fun onResume()

    fun release()
}
