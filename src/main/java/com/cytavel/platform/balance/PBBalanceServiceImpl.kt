/*
 * Turns a loosely typed parameter map into OpenWAMParams and opens the WAM dialog with it,
 * reporting unusable input through the callback instead of opening anything.
 */
package com.cytavel.platform.balance

import android.app.Activity
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.platform.balance.model.entity.OpenWAMParams
import com.cytavel.platform.balance.model.error.WAMErrorTypes
import com.cytavel.platform.balance.service.PBBalanceService
import com.cytavel.platform.balance.service.callback.WamDialogCallback

internal class PBBalanceServiceImpl : PBBalanceService {
    override fun openWAMDialog(activity: Activity, params: Map<String, Any?>, callback: WamDialogCallback) {
        val notNullParams = mutableMapOf<String, Any>().apply {
            params.forEach { entry ->
                entry.value ?: return@forEach
                put(entry.key, entry.value!!)
            }
        }
        // Round-tripping through JSON maps the remaining keys onto OpenWAMParams fields.
        val jsonString = JsonUtils2.toJson(notNullParams)
        val openParams = JsonUtils2.fromJson(jsonString, OpenWAMParams::class.java)
        if (openParams == null) {
            with(WAMErrorTypes.PARAM_ERROR) {
                callback.onOpenError(code, msg)
            }
            return
        }
        WamOpener.open(activity, openParams, callback)
    }
}
