/*
 * Builds a confirm-pay request from the cashier request and the chosen channel, then turns it into
 * an AggregateData and starts payment with PayLauncher. buildConfirmPayRequest copies the
 * cashier-level fields and adds channel, marketing and combined-pay details. launchConfirmPay
 * reads those fields back, fills gaps from the location provider and the selected installment, and
 * wires the outcome to the callbacks.
 */
package com.cytavel.allpay.paycomponent.flow

import android.app.Activity
import com.cytavel.allpay.agentpay.PayLauncher
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.paycomponent.CashierPayHelper
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.callback.PayLoadListener
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.api.StartConfirmPayRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.ComposeInfo
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/**
 * 确认支付请求构造与触发
 */
object ConfirmPayLauncher {

    @JvmStatic
    fun buildConfirmPayRequest(
        channelCode: String,
        isPayAndGranted: Boolean,
        marketingId: String?,
        creditModel: String?,
        promoType: Int?,
        channelData: PayTypeBean,
        composeRealData: PayTypeBean?,
        payProjectGuid: String? = null,
        request: StandardCashierRequest
    ): StartConfirmPayRequest {
        return StartConfirmPayRequest(channelData).apply {
            this.channelCode = channelCode
            this.isPayAndGranted = isPayAndGranted
            businessType = request.businessType
            businessScene = request.businessScene
            payMoney = request.payMoney
            payList = request.payList
            adCode = request.adCode
            cityCode = request.cityCode
            // Inside apply, the creditModel parameter shadows the receiver's property. The
            // request's creditModel therefore lands here, while the parameter value goes to
            // marketingType.
            this.creditModel = request.creditModel
            paramsExt = request.paramsExt
            // Channel values replace the defaults only when present. alipayOperationInfo must
            // contain a non-whitespace character, but preConsultId only has to be non-empty, so a
            // value made of spaces is still copied.
            channelData.alipayOperationInfo?.takeIf { it.isNotBlank() }?.also { alipayOperationInfo = it }
            channelData.preConsultId?.takeIf { it.isNotEmpty() }?.also { preConsultId = it }
            channelOperationInfoExt = channelData.channelOperationInfoExt
            marketingActivityId = marketingId
            marketingType = creditModel
            this.promoType = promoType
            this.payProjectGuid = payProjectGuid
            frontPageId = request.frontPageId
            // Both compose entries are set only when the compose channel's switch is on: the
            // primary channel carries its composePayAmount and the compose channel its
            // composeRealAmount. Otherwise both are left as StartConfirmPayRequest sets them.
            if (composeRealData?.composePaySwitch == true) {
                channelComposeInfo = ComposeInfo().apply {
                    this.channelCode = channelCode
                    amount = channelData.composePayAmount
                }
                composeInfo = ComposeInfo().apply {
                    this.channelCode = composeRealData.channelCode
                    amount = composeRealData.composeRealAmount
                }
            }
        }
    }

    @JvmStatic
    fun launchConfirmPay(
        context: Activity,
        request: StartConfirmPayRequest,
        onSuccess: () -> Unit,
        onFailed: (Int, String?) -> Unit,
        onConfirmPaySuccess: (ComponentData) -> Unit
    ) {
        val data = AggregateData().apply {
            try {
                // If payMoney is not a valid number, the exception is dropped and amount keeps its
                // default; "12.50" becomes 12.5.
                amount = request.payMoney.toDouble()
            } catch (e: Exception) {
            }
            payProjectGuid = request.payProjectGuid ?: ""
            frontPageId = request.frontPageId
            channel = request.channelCode
            ordersData = request.payList
            isPayAndGranted = request.isPayAndGranted
            // fqNum and fqSellerPercent come from the installment that findSelectedInstallment
            // picks, and are null when it returns none.
            val selectedFqCode = CashierPayHelper.findSelectedInstallment(request.channelData.fqInfos)
            fqNum = selectedFqCode?.fqNum
            fqSellerPercent = selectedFqCode?.fqSellerPercent
            marketId = request.marketingActivityId
            marketingType = request.marketingType
            promoType = request.promoType
            // A null or blank request value falls back to the location provider's address, then to
            // an empty string. cityCode follows the same order using the city name.
            adCode = request.adCode?.takeIf { it.isNotBlank() }
                ?: PayComponentsHolder.components?.locationProvider?.getAddress()
                        ?: ""
            cityCode = request.cityCode?.takeIf { it.isNotBlank() }
                ?: PayComponentsHolder.components?.locationProvider?.getCityName()
                        ?: ""
            creditModel = request.creditModel
            businessType = request.businessType
            actionOrigin = "StandardCashier"
            extension = request.paramsExt
            alipayOperationInfo = request.alipayOperationInfo
            preConsultId = request.preConsultId
            composeInfo = request.composeInfo
            channelComposeInfo = request.channelComposeInfo
            channelOperationInfoExt = request.channelOperationInfoExt
        }

        // All fields and listeners are assigned before pay(), so the launcher starts with the
        // complete setup. Confirm-pay data arrives through loadListener, separately from the final
        // success or failure callback.
        PayLauncher(context).apply {
            this.aggregateData = data
            payType = request.channelData
            this.listener = object : PayCallback {
                override fun onFail(statusCode: Int, result: String?) {
                    onFailed(statusCode, result)
                }

                override fun onSuccess() {
                    onSuccess.invoke()
                }
            }
            loadListener = PayLoadListener { data ->
                onConfirmPaySuccess(data)
            }
            pay()
        }
    }
}
