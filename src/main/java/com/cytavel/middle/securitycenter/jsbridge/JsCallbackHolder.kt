/*
 * Singleton that holds at most one pending JS bridge request and answers it later with a numeric
 * resultCode. setPendingRequest replaces any earlier request, sendResult delivers the answer and
 * clears it, and clearPendingRequest drops it without answering.
 */
package com.cytavel.middle.securitycenter.jsbridge

import com.dalbelio.hybrid.BaseHybridService
import com.cytavel.publicbundle.logger.Logger2

import org.json.JSONObject

object JsCallbackHolder {

    const val CODE_1001 = "1001"
    const val CODE_2001 = "2001"
    const val CODE_1002 = "1002"

    const val CODE_998 = "998"
    const val CODE_996 = "996"
    const val CODE_997 = "997"
    const val CODE_2002 = "2002"
    const val CODE_999 = "999"

    /**
     * A later setPendingRequest overwrites these, so the earlier request never gets a reply.
     */
    private var pendingCallbackHandler: BaseHybridService.JsCallbackHandler? = null
    private var pendingCallbackId: String? = null

    fun setPendingRequest(callbackHandler: BaseHybridService.JsCallbackHandler, callbackId: String?) {
        Logger2.log("pendingRequest callbackId=" + callbackId)
        pendingCallbackId = callbackId
        pendingCallbackHandler = callbackHandler
    }

    // Answers the pending JS request once; an empty code falls back to 999.
    fun sendResult(resultCode: String?) {
        val response = JSONObject()
        var nCode: Int? = CODE_999.toIntOrNull()
        if (!resultCode.isNullOrEmpty()) {
            // A non-numeric code such as "abc" gives null here rather than 999.
            nCode = resultCode.toIntOrNull()
        }
        response.put("resultCode", nCode)
        // With no handler, or with a null or empty callback id, nothing is sent and the stored
        // state is kept.
        if (pendingCallbackHandler != null && !pendingCallbackId.isNullOrEmpty()) {
            Logger2.log("callBack id=" + pendingCallbackId + " resultCode=" + nCode)
            pendingCallbackHandler!!.callbackOk(response, pendingCallbackId!!)
            pendingCallbackHandler = null
            pendingCallbackId = null
        }
    }

    fun clearPendingRequest() {
        pendingCallbackHandler = null
        pendingCallbackId = null
    }
}
