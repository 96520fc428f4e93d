/*
 * Callbacks for a native ad's error, show and click events, with the error code typed by
 * HLAdvErrorCodeType.
 */
package com.cytavel.ads.library_ads_base.core

interface IOnNativeAdListener {
    /**
     * 广告出错
     */
    fun onAdError(@HLAdvErrorCodeType code: Int, msg: String?)
    fun onAdShow()
    fun onAdClick()

}
