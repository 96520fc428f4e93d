package com.cytavel.magiccube.v2.click.net

import com.cytavel.magiccube.v2.js.bridges.model.SetStateFuncArgs
import com.cytavel.networking.http.core.HiResponse

class SetStateResponseInfo(private val args: SetStateFuncArgs, override val request: RequestData2) : ResponseData {
    override val isSuccess: Boolean
        get() = args.onNativeRequestEnd?.hasSuccess ?: false

    override val response: HiResponse<HashMap<String, Any>>
        get() {
            return try {
                // data must be a HashMap, otherwise a -999999 error response with an empty map is
                // returned instead of the raw response.
                if (args.onNativeRequestEnd?.response?.data is HashMap<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    args.onNativeRequestEnd?.response as? HiResponse<HashMap<String, Any>>
                        ?: HiResponse(-999999, "遇到了一些未知的错误", HashMap())
                } else {
                    HiResponse(-999999, "response.data 不是字典类型!", HashMap())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                HiResponse<HashMap<String, Any>>(-999999, "遇到了一些未知的错误", HashMap())
            }
        }

    /**
     * Unlike response, no data type check is made, so non-map bodies pass through; only an absent
     * response becomes the -999999 error.
     */
    override val objectResponse: HiResponse<Any>
        get() {
            return try {
                return args.onNativeRequestEnd?.response
                    ?: HiResponse<Any>(-999999, "遇到了一些未知的错误", null)
            } catch (e: Throwable) {
                e.printStackTrace()
                return HiResponse<Any>(-999999, "遇到了一些未知的错误", null)
            }
        }

}
