/*
 * Holds the action names that say whether a payment also signs, or whether there is only a sign.
 */
package com.cytavel.allpay.base.model

object PaySignAction {
    /**
     * 支付，且发生支付事件，但不签约
     */
    const val PAY_ACTION = "PAY_ACTION"
    /**
     * 支付，且发生支付事件，同时签约
     */
    const val PAY_SIGN_ACTION = "PAY_SIGN_ACTION"
    /**
     * 签约，但不发生支付事件
     */
    const val SIGN_WITHHOLD_ACTION = "SIGN_WITHHOLD_ACTION"
}
