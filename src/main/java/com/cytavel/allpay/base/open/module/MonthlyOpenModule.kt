/*
 * Opens the HELLO_MONTH channel through the credit pay service that the router provides. The base
 * open parses the JSON into HBMonthlyParams. This class then checks the service, bizType and
 * bizScene, starts opening, and maps the returned status to a success with an empty map or to an
 * error. Every path ends in finishWithResult or finishWithError.
 */
package com.cytavel.allpay.base.open.module

import android.app.Activity
import com.cytavel.allpay.base.model.ChannelOpenErrorTypes
import com.cytavel.allpay.base.model.params.HBMonthlyParams
import com.cytavel.allpay.base.model.params.OpenChannelParams
import com.cytavel.allpay.base.open.callback.RecommendSpotController
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.allpay.utils.ResultUtils
import com.cytavel.creditpay.service.ICreditPayService
import com.cytavel.router.Router
import org.codehaus.jackson.type.TypeReference

class MonthlyOpenModule(activity: Activity) : OpenModule<HBMonthlyParams>(activity) {

    /**
     * The activity given at construction; this is the one passed to the credit pay service.
     */
    var hostActivity: Activity = activity

    override fun open(paramsJsonStr: String, callback: RecommendSpotController) {
        // Must run first, because it sets params and the callback that the finish methods use.
        super.open(paramsJsonStr, callback)
        val creditPayService = Router.getService(ICreditPayService::class.java)
        // Without a registered service the channel cannot be opened, which is reported as
        // NOT_IMPL.
        if (creditPayService == null) {
            finishWithError(
                ChannelOpenErrorTypes.NOT_IMPL.errorCode,
                ChannelOpenErrorTypes.NOT_IMPL.errorMsg
            )
            return
        }

        val bizType = params?.params?.bizType
        val bizScene = params?.params?.bizScene
        if (bizType.isNullOrEmpty() || bizScene.isNullOrEmpty()) {
            finishWithError(
                ChannelOpenErrorTypes.PARAMS_ERROR.errorCode,
                ChannelOpenErrorTypes.PARAMS_ERROR.errorMsg
            )
            return
        }

        // The result arrives as a JSON string. It is parsed to a map and unwrapped by ResultUtils,
        // and its result field decides the outcome.
        creditPayService.openCreditPay(hostActivity, bizType, bizScene, { openResult ->
            val openResultMap = ResultUtils.unwrap(
                JsonUtils2.fromJson(
                    openResult,
                    Map::class.java
                )
            )

            val status = openResultMap["result"] as String?
            val applyNo = openResultMap["applyNo"] as String?

            PayLogger.log("示例月付 openResult $openResult")

            if (status == "success") {
                finishWithResult(emptyMap())
            } else {
                val pair = mapCancelResult(status)
                finishWithError(pair.first, pair.second)
            }
        })
    }

    /**
     * A status of cancel gives CANCEL and opening gives TIMEOUT. Anything else, including null,
     * gives OTHER_ERROR.
     */
    private fun mapCancelResult(status: String?): Pair<Int, String> {
        var errorCode: Int
        var errorMsg: String
        if (status == "cancel") {
            errorCode = ChannelOpenErrorTypes.CANCEL.errorCode
            errorMsg = ChannelOpenErrorTypes.CANCEL.errorMsg
        } else if (status == "opening") {
            errorCode = ChannelOpenErrorTypes.TIMEOUT.errorCode
            errorMsg = ChannelOpenErrorTypes.TIMEOUT.errorMsg
        } else {
            errorCode = ChannelOpenErrorTypes.OTHER_ERROR.errorCode
            errorMsg = ChannelOpenErrorTypes.OTHER_ERROR.errorMsg
        }
        return Pair(errorCode, errorMsg)
    }

    /**
     * The TypeReference makes the nested params read as HBMonthlyParams and not as a plain map.
     */
    override fun parseParams(paramsJsonStr: String): OpenChannelParams<HBMonthlyParams> {
        return JsonUtils2.fromJson(paramsJsonStr, object : TypeReference<OpenChannelParams<HBMonthlyParams>>() {})
    }
}
