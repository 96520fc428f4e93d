/*
 * Request callbacks for a rewarded ad: end, success, coded failure, and a notice once the video is
 * cached locally.
 */
package com.cytavel.ads.library_ads_base.core

interface IRewardAdRequestListener<D> {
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

    /**
     * 视频已缓存到本地
     */
    fun onRewardVideoCached()
}
