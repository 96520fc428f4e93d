/*
 * Starts a payment through a third-party platform for the order passed in the bundle, then hands
 * off to the compose or normal pay step inherited from BasePay. handleBundle reads a ComponentData
 * under "preOrderInfo", maps its channel through ChannelNameMapper and looks the platform up in
 * HelloThirdPartyPay. A missing order or extra, an empty mapped name, or an absent or
 * non-supporting platform each end in callbackFailed with UNKNOWN_ERROR. Otherwise channel results
 * are relayed to resultCallback, the lifecycle is registered and startPay runs. onResume repeats
 * the hand-off using getChannel() rather than the order's channel.
 */
package com.cytavel.allpay.agentpay.channel

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.allpay.agentpay.base.BasePay
import com.cytavel.allpay.agentpay.channel2.ChannelNameMapper
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.thirdpartypay.HelloThirdPartyPay
import com.cytavel.thirdpartypay.listener.PayChannelResultListener
import com.cytavel.thirdpartypay.listener.PayListener

class ChannelPay(var activity2: Activity) : BasePay(activity2) {
    /**
     * On every resume the flow picks compose or normal pay by isComposePay, passing null and
     * getChannel() for both channel arguments.
     */
    override fun onResume() {
        super.onResume()
        var rechargeChannel = getChannel()
        if (this.isComposePay) {
            startComposePay(null, rechargeChannel, rechargeChannel)
        } else {
            startNormalPay(null, rechargeChannel, rechargeChannel)
        }
    }

    override fun handleBundle(bundleData: Bundle?) {
        // A missing key yields null, which the final else reports; a stored value of another type
        // makes this cast throw.
        componentData = bundleData?.getSerializable("preOrderInfo") as ComponentData?
        val preOrderInfo = componentData
        if (preOrderInfo != null && preOrderInfo.extra != null) {
            val tmpChannel = preOrderInfo.channel
            // The mapped name only selects the platform; tmpChannel keeps the order's own name for
            // the success hand-off.
            val rechargeChannel = ChannelNameMapper.toChannelName(tmpChannel)
            if (TextUtils.isEmpty(rechargeChannel)) {
                val errorType = PayErrorTypes.UNKNOWN_ERROR
                callbackFailed(
                    errorType.errorCode,
                    errorType.errorMsg,
                    true
                )
                return
            }
            // The isEmpty check above has already returned on a null name, so the !! only runs on
            // a non-empty value.
            val platform = HelloThirdPartyPay.getPlatform<String>(activity, rechargeChannel!!)
            if (platform == null || !platform.isSupportPay) {
                val errorType = PayErrorTypes.UNKNOWN_ERROR
                callbackFailed(
                    errorType.errorCode,
                    errorType.errorMsg,
                    true
                )
                return
            }
            // Installed before startPay so results the platform reports while paying reach
            // resultCallback.
            platform.channelResultListener = object : PayChannelResultListener {
                override fun onResult(data: String?) {
                    resultCallback?.onResult(data)
                }
            }
            registerLifecycle()
            val bundle = Bundle()
            // The platform receives the order's extra as one JSON string under "payParams".
            bundle.putString("payParams", JsonUtils2.toJson(componentData?.extra))
            platform.startPay(activity, bundle, object : PayListener<String> {
                override fun onSuccess(params: String?) {
                    handleSuccess(params)
                }

                override fun onFailed(code: Int, errMsg: String) {
                    callbackFailed(code, errMsg, true)
                }

                // Continues with the original (unmapped) channel name
                fun handleSuccess(orderId: String?) {
                    if (isComposePay) {
                        startComposePay(null, tmpChannel, tmpChannel)
                    } else {
                        startNormalPay(null, tmpChannel, tmpChannel)
                    }
                }
            })
        } else {
            val errorType = PayErrorTypes.UNKNOWN_ERROR
            callbackFailed(
                errorType.errorCode,
                errorType.errorMsg,
                true
            )
        }
    }
}
