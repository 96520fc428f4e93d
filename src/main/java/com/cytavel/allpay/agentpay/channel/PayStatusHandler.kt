/*
 * Settles an order whose status is already known instead of starting a platform payment. "success"
 * and "fail" in any letter case go straight to listener, and every other status, null included,
 * falls back to normal pay with getChannel().
 */
package com.cytavel.allpay.agentpay.channel

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.base.BasePay
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.ComponentData

class PayStatusHandler(var activity3: Activity) : BasePay(activity3) {

    override fun handleBundle(bundle: Bundle?) {
        // A missing or wrongly typed value leaves componentData unchanged and returns without any
        // callback.
        val data = bundle?.getSerializable("preOrderInfo") as? ComponentData
        if (data != null) {
            componentData = data
        } else {
            return
        }
        val payStatus = componentData?.status ?: ""
        if (payStatus.equals("success", ignoreCase = true)) {
            listener?.onSuccess("SUCCESS")
        } else if (payStatus.equals("fail", ignoreCase = true)) {
            val payFailMsg = componentData?.payFailMsg
            val callBack = listener
            // A non-empty payFailMsg is passed on; a null or empty one is replaced by the
            // TOKEN_OR_BALANCE_STATUS_FAILED message.
            callBack?.onFail(
                PayErrorTypes.TOKEN_OR_BALANCE_STATUS_FAILED.errorCode,
                if (payFailMsg.isNullOrEmpty()) PayErrorTypes.TOKEN_OR_BALANCE_STATUS_FAILED.errorMsg else payFailMsg
            )
        } else {
            val rechargeChannel = getChannel()
            startNormalPay(null, rechargeChannel, rechargeChannel)
        }
    }
}
