/*
 * Turns a loose parameter map into OpenChannelParams, picks an opening module for its channel and
 * hands the JSON to that module, which reports through the callback. Bad parameters and unknown
 * channels are reported at once.
 */
package com.cytavel.allpay.base.open

import android.app.Activity
import com.cytavel.allpay.base.model.ChannelOpenErrorTypes
import com.cytavel.allpay.base.model.params.OpenChannelParams
import com.cytavel.allpay.base.open.callback.RecommendSpotController
import com.cytavel.allpay.base.open.module.ModuleFactory
import com.cytavel.publicbundle.util.JsonUtils2

object ChannelOpener {
    /**
     * 已实现报错: [ChannelOpenErrorTypes]
     */
    fun openChannel(
        activity: Activity,
        params: Map<String, Any?>,
        callback: RecommendSpotController
    ) {
        // Null values are dropped before serializing, so the JSON holds only keys that have
        // values.
        val paramsMapWithValidValue = mutableMapOf<String, Any?>()
        params.forEach {
            if (it.value != null) {
                paramsMapWithValidValue[it.key] = it.value
            }
        }
        val paramsJsonStr = JsonUtils2.toJson(paramsMapWithValidValue)
        val openChannelParams =
            JsonUtils2.fromJson(paramsJsonStr, OpenChannelParams::class.java)
        // If parsing yields null, or the channel is null or empty, PARAMS_ERROR is reported and no
        // module is created.
        if (openChannelParams == null ||
            openChannelParams.channel.isNullOrEmpty()
        ) {
            callback.onError(
                ChannelOpenErrorTypes.PARAMS_ERROR.errorCode,
                ChannelOpenErrorTypes.PARAMS_ERROR.errorMsg
            )
            return
        }
        // orEmpty only satisfies the nullable type, because the check above already ensures a
        // non-empty channel.
        val openChannelModule =
            ModuleFactory.createModule(activity, openChannelParams.channel.orEmpty())
        if (openChannelModule == null) {
            callback.onError(
                ChannelOpenErrorTypes.NOT_SUPPORT_CHANNEL.errorCode,
                ChannelOpenErrorTypes.NOT_SUPPORT_CHANNEL.errorMsg
            )
        } else {
            openChannelModule.open(paramsJsonStr, callback)
        }
    }
}
