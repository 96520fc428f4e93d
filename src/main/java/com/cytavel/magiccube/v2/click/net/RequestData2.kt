/*
 * Describes a finished request: its address, method, parameters, success flag and returned body.
 */
package com.cytavel.magiccube.v2.click.net

interface RequestData2 {

    /** 接口返回体 */
    val responseData: Map<*, *>?

    /** 是否请求成功 */
    val isSuccess: Boolean

    /** 请求地址 */
    val url: String

    /** 请求方式 */
    val method: String

    /** 请求参数 */
    val params: HashMap<String, Any>?
}
