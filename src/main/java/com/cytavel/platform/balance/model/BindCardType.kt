/*
 * String codes naming the bound withdrawal account kind: bank card or Alipay.
 */
package com.cytavel.platform.balance.model

object BindCardType {
    /**
     * 绑定银行卡
     */
    const val BANK = "BANK"
    /**
     * 绑定支付宝
     */
    const val ALIPAY = "ALIPAY"
}
