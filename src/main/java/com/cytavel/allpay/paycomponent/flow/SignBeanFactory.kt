/*
 * Builds the sign-and-withhold parameters for a cashier payment from the request, the pay-type
 * data and the chosen channel, and adds combined-pay info when the compose channel's switch is on.
 */
package com.cytavel.allpay.paycomponent.flow

import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.sign.mapping.PfpSignChannelMapper
import com.cytavel.allpay.sign.model.entity.SignAndWithholdBean
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.WithholdComposeInfo

/**
 * 签约参数构造工厂
 */
object SignBeanFactory {

    fun buildSignBean(
        request: StandardCashierRequest,
        data: PayTypeData?,
        channel: PayTypeBean,
        composeChannelData: PayTypeBean?
    ): SignAndWithholdBean {
        // A null mapping result becomes an empty signChannel below.
        val selectedChannel = PfpSignChannelMapper.toSignChannel(
            channel.supportWxpayScore,
            channel.channelCode
        )
        val supportCompose = composeChannelData?.composePaySwitch == true
        // The guid comes from the first order in payList only; an empty or null list gives an
        // empty string.
        val guid = if (!request.payList.isNullOrEmpty()) {
            request.payList!![0].guid
        } else {
            ""
        }
        return SignAndWithholdBean().apply {
            this.signModel = SignContractBean().apply {
                creditModel = "normal"
                this.actionOrigin = "StandardCashier"
                signChannel = selectedChannel ?: ""
                businessType = request.businessType
                // With null data, sceneType and paySignOrderNo fall back to empty strings and
                // supportMultiSign to false.
                sceneType = data?.sceneType ?: ""
                paySignOrderNo = data?.paySignOrderNo ?: ""
                needLoadingView = true
                agreementOperationInfo = channel.agreementOperationInfo
                extras = request.paramsExt
                tenantId = request.tenantId
                this.supportCompose = supportCompose
                supportMultiSign = data?.supportMultiSign == true
            }
            this.guid = guid
            this.channelCode = channel.channelCode
            // composeInfo stays unset unless supportCompose is true, in which case
            // composeChannelData is non-null and supplies the channel code.
            if (supportCompose) {
                composeInfo = WithholdComposeInfo().apply {
                    channelCode = composeChannelData?.channelCode
                }
            }
        }
    }
}
