/*
 * Error details for a failed ad request.
 */
package com.cytavel.ads.library_ads_base.adapter.request

/**
 * @description: 广告请求错误
 *
 */
class RequestError {
    var errorCode: Int? = null
    var message: String? = null
    /**
     * Every field is nullable and starts as null.
     */
    var extra: HashMap<String, String>? = null
}
