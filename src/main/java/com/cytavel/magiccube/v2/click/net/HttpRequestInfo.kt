/*
 * Adapts an HttpActionModel to RequestData2 by reading its fields on every access. A null detail
 * gives null responseData, and null params give a new empty map.
 */
package com.cytavel.magiccube.v2.click.net

import com.cytavel.magiccube.v2.template.action.HttpActionModel

class HttpRequestInfo(private val http: HttpActionModel) : RequestData2 {
    override val responseData: Map<*, *>?
        get() = http.detail?.responseData
    override val isSuccess: Boolean
        get() = http.isSuccess
    override val url: String
        get() = http.url
    override val method: String
        get() = http.method
    override val params: HashMap<String, Any>
        get() = http.params ?: HashMap()
}
