/*
 * Callbacks for an ad request and the ad it yields: request end, success with a SuccessResult of
 * D, and failure with an HLAdvErrorCodeType code. It also covers show, click and close events.
 */
package com.cytavel.ads.library_ads_base.core

interface IAdRequestListener<D> {
    /**
     * 请求到达接口服务器end
     */
    fun onRequestEnd()

    /**
     * 广告展示
     */
    fun onAdShown()

    /**
     * 广告点击
     */
    fun onAdClick()

    /**
     * 广告关闭
     */
    fun onAdClosed()

    /**
     * 请求成功
     */
    fun onRequestSuccess(successResult: SuccessResult<D>)

    /**
     * 请求失败
     */
    fun onRequestFailed(@HLAdvErrorCodeType code: Int, msg: String)
}
