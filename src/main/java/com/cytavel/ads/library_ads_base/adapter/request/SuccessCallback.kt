/*
 * Callback that receives the result adapter of a successful ad request.
 */
package com.cytavel.ads.library_ads_base.adapter.request

/**
 * @description: 广告请求成功回调
 *
 */
interface SuccessCallback {

    fun onSuccess(resultAdapter: IRequestResultAdapter)


}
