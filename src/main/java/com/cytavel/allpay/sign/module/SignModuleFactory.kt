/*
 * Chooses the sign module implementation for a channel string. The conditions are tested in order
 * and the first match returns. Three channels share ThirdPartySignModule, which resolves its
 * platform later. Any other channel yields null.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import com.cytavel.allpay.sign.model.HBSignType
import kotlin.jvm.JvmStatic

object SignModuleFactory {

    /**
     * JvmStatic exposes create as a static method, so Java callers need no INSTANCE.
     */
    @JvmStatic
    fun create(mActivity: Activity, channel: String): BaseSignModule? {
        when {
            channel == HBSignType.SIGN_CHANNEL_WECHAT_SCORE.type -> {
                return WxPayScoreSignModule(mActivity)
            }
            channel == HBSignType.SIGN_CHANNEL_ALI.type -> {
                return HBAliSignModule(mActivity)
            }
            channel == HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.type -> {
                return ZhimaPayAfterUse(mActivity)
            }
            channel == HBSignType.PRE_AUTH_FREEZE.type -> {
                return PreAuthFreezeModule(mActivity)
            }
            channel == HBSignType.BALANCE.type -> {
                return BalanceSignModule(mActivity)
            }
            // One module serves all three channels. It picks its platform from channelCode at sign
            // time.
            channel == HBSignType.SIGN_CHANNEL_CMB.type
                    || channel == HBSignType.SIGN_CHANNEL_CUQP.type
                    || channel == HBSignType.SIGN_CHANNEL_DOUYIN.type -> {
                        return ThirdPartySignModule(mActivity)
            }
            channel == HBSignType.WX_PAY_SCORE_CONFIRM_JL.type -> {
                return HBWXPayScoreConfirmJLModule(mActivity)
            }
            channel == HBSignType.ZHIMA_PL.type ->{
                return AlipayWebSign(mActivity)
            }
        }
        // An unmatched channel returns null, and the caller must handle that before starting a
        // sign.
        return null
    }
}
