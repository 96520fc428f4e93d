package com.cytavel.allpay.base.ext

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/**
 * Whether paying with this channel means signing the withholding agreement first, the pay then
 * being taken by the agreement (the cashier's sign-then-withhold path), rather than paying directly.
 */
fun PayTypeBean.needSignBeforePay(lastSign: Boolean, isSignWithhold: Boolean): Boolean {
    return resolveSignAction(lastSign, isSignWithhold) == "SIGN_WITHHOLD_ACTION"
}
