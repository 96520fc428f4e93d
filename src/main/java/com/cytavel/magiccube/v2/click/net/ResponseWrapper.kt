/*
 * Exposes a DataTemplate's success flag and response as ResponseData, together with the request it
 * was given. Each property reads the template again on access, so the values follow the template's
 * later state.
 */
package com.cytavel.magiccube.v2.click.net

import com.cytavel.magiccube.v2.template.DataTemplate
import com.cytavel.networking.http.core.HiResponse

class ResponseWrapper(
    private val template: DataTemplate,
    override val request: RequestData2
) : ResponseData {



    override val isSuccess: Boolean
        get() = template.isSuccess()

    override val response: HiResponse<HashMap<String, Any>>
        get() = template.response

    @Suppress("UNCHECKED_CAST")
    override val objectResponse: HiResponse<Any>
        get() = try {
            // The untyped view is the same response object, not a copy.
            response as HiResponse<Any>
        } catch (e: Throwable) {
            e.printStackTrace()
            HiResponse<Any>().apply { code = -999999; msg = "response.data 不是字典类型!"; data = null }
        }
}
