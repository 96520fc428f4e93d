/*
 * Builds RequestData2 from setState arguments. The request map attached to onNativeRequestEnd
 * supplies url from its "module" key, method from "action" and params from "params". Success
 * mirrors datasetChanged, and responseData is always null.
 */
package com.cytavel.magiccube.v2.click.net

import com.cytavel.magiccube.v2.js.bridges.model.SetStateFuncArgs

class SetStateRequestInfo(private val args: SetStateFuncArgs) : RequestData2 {
    override val responseData: Map<*, *>?
        get() = null
    override val isSuccess: Boolean
        get() = args.datasetChanged

    @Suppress("UNCHECKED_CAST")
    override val url: String
        get() = args.onNativeRequestEnd?.request?.get("module") as? String ?: ""

    @Suppress("UNCHECKED_CAST")
    override val method: String
        get() = args.onNativeRequestEnd?.request?.get("action") as? String ?: ""

    @Suppress("UNCHECKED_CAST")
    override val params: HashMap<String, Any>?
        get() = args.onNativeRequestEnd?.request?.get("params") as? HashMap<String, Any>
}
