/*
 * Presents the native response carried in setState arguments as ResponseData. isSuccess reads
 * hasSuccess and is false when onNativeRequestEnd is absent.
 */
package com.cytavel.magiccube.v2.click.net

import com.cytavel.magiccube.v2.js.bridges.model.SetStateFuncArgs
import com.cytavel.networking.http.core.HiResponse

class SetStateResponseInfo(private val args: SetStateFuncArgs, override val request: RequestData2) : ResponseData {
    override val isSuccess: Boolean
        get() = args.onNativeRequestEnd?.hasSuccess ?: false

    override val response: HiResponse<HashMap<String, Any>>
        get() {
            return try {
                // The response is returned as a map only when its data is a HashMap. Otherwise, or
                // when the response is absent, a placeholder with code -999999 and an empty map is
                // built, so callers never get null.
                if (args.onNativeRequestEnd?.response?.data is HashMap<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    args.onNativeRequestEnd?.response as? HiResponse<HashMap<String, Any>>
                        ?: HiResponse<HashMap<String, Any>>().apply { code = -999999; msg = "遇到了一些未知的错误"; data = HashMap() }
                } else {
                    HiResponse<HashMap<String, Any>>().apply { code = -999999; msg = "response.data 不是字典类型!"; data = HashMap() }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                HiResponse<HashMap<String, Any>>().apply { code = -999999; msg = "遇到了一些未知的错误"; data = HashMap() }
            }
        }

    override val objectResponse: HiResponse<Any>
        get() {
            return try {
                // Unlike response, this view passes the native response through whatever its data
                // holds. It falls back to code -999999 with null data only when the response is
                // missing.
                return args.onNativeRequestEnd?.response
                    ?: HiResponse<Any>().apply { code = -999999; msg = "遇到了一些未知的错误"; data = null }
            } catch (e: Throwable) {
                e.printStackTrace()
                return HiResponse<Any>().apply { code = -999999; msg = "遇到了一些未知的错误"; data = null }
            }
        }

}
