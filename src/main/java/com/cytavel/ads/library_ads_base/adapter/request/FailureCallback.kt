/*
 * Callback that receives a RequestError when an ad request fails.
 */
package com.cytavel.ads.library_ads_base.adapter.request

/**
 * @description: 广告请求错误回调
 *
 */
interface FailureCallback {

    fun onFailure(error: RequestError)

}
