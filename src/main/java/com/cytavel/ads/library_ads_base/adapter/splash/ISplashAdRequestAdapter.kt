/*
 * Sends a splash ad request described by a ReqInfo and delivers the HLSplashAd outcome to the
 * typed request listener.
 */
package com.cytavel.ads.library_ads_base.adapter.splash

import com.cytavel.ads.library_ads_base.core.HLSplashAd
import com.cytavel.ads.library_ads_base.core.ISplashAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo

interface ISplashAdRequestAdapter{


    fun request(reqInfo: ReqInfo,listener: ISplashAdRequestListener<HLSplashAd>)
}
