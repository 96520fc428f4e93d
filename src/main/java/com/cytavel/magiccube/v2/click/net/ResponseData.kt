/*
 * Pairs a request with its outcome and offers the response both as a string-keyed map and as an
 * untyped value.
 */
package com.cytavel.magiccube.v2.click.net

import com.cytavel.networking.http.core.HiResponse

interface ResponseData {

    /** 是否请求成功 */
    val isSuccess: Boolean

    /** 接口返回体 */
    val response: HiResponse<HashMap<String, Any>>

    /** 请求 */
    val request: RequestData2

    /** 接口返回体 response.data 不是字典结构就无法转成hashmap，就会报错，取不到值 */
    val objectResponse: HiResponse<Any>
}
