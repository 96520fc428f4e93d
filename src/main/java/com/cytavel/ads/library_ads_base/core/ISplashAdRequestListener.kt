/*
 * Request callbacks for a splash ad: end, success with a SuccessResult, or failure with a coded
 * error.
 */
package com.cytavel.ads.library_ads_base.core

interface ISplashAdRequestListener<D> {
    /**
     * 请求到达接口服务器end
     */
    fun onRequestEnd()

    /**
     * 请求成功
     */
    fun onRequestSuccess(successResult: SuccessResult<D>)

    /**
     * 请求失败
     */
    fun onRequestFailed(@HLAdvErrorCodeType code: Int, msg: String)
}
