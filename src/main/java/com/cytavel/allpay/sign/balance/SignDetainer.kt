/*
 * Runs a third-party unsign-retention flow by mapping the bean's signChannel to a sign type and
 * then to a channel code, looking up the platform for that code, and starting its retention
 * screen. Missing activity, code or platform fails at once. Platform results reach the callback
 * only while the activity is alive, and failure codes are translated by SignErrorMapper.
 */
package com.cytavel.allpay.sign.balance

import android.app.Activity
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.mapping.PfpChannelSignTypeMapper
import com.cytavel.allpay.sign.mapping.SignErrorMapper
import com.cytavel.allpay.sign.mapping.SignTypeCodeMapper
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.UnSignDetainBean
import com.cytavel.thirdpartypay.HelloThirdPartySign
import com.cytavel.thirdpartypay.listener.UnSignDetainListener

/**
 * 解约挽留
 */
class SignDetainer : SignBaseHelper() {

    /**
     * 解约挽留
     */
    fun detain(activity: Activity?, detainBean: UnSignDetainBean, callback: SignCallback?) {
        if (activity == null) {
            callback?.onFail(SignCommonError.OTHER_ERROR.code, "挽留失败")
            return
        }
        // Both mapping steps must succeed; a channel with no channel code ends as
        // UNSUPPORTED_ERROR.
        val signType = PfpChannelSignTypeMapper.toSignType(detainBean.signChannel)
        val channelCode = SignTypeCodeMapper.toChannelCode(signType)
        if (channelCode.isNullOrEmpty()) {
            callback?.onFail(SignCommonError.UNSUPPORTED_ERROR.code, "暂不支持")
            return
        }
        // A missing platform for a valid code also ends as UNSUPPORTED_ERROR.
        val listener = HelloThirdPartySign.getPlatform<Any>(activity, channelCode)
        if (listener == null) {
            callback?.onFail(SignCommonError.UNSUPPORTED_ERROR.code, "暂不支持")
            return
        }
        listener.startUnSignDetain(activity, detainBean.params, object : UnSignDetainListener() {

            override fun onSuccess() {
                // Results that arrive after the activity is finishing or destroyed are dropped
                // without calling the callback.
                if (activity.isFinishing || activity.isDestroyed) {
                    return
                }
                callback?.onSuccess()
            }

            override fun onFailed(errorCode: Int, errorMsg: String) {
                if (activity.isFinishing || activity.isDestroyed) {
                    return
                }
                // The platform error code is translated to a sign error code, while errorMsg is
                // passed on unchanged.
                val dataCode = SignErrorMapper.toSignError(errorCode)
                callback?.onFail(dataCode, errorMsg)
            }
        })
    }
}
