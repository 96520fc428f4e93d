package com.cytavel.paycommon

/**
 * Platform identifiers sent as plain strings; the value, not the constant name, is what gets
 * matched, so CCB_PAY and CCB_RMB_PAY are distinct channels.
 */
object PayPlatform {
    const val ALI_PAY = "ALIPAY"//支付宝
    const val JD_PAY = "JD_PAY"//京东支付
    const val WE_CHAT = "WECHAT"//微信支付
    const val CCB_PAY = "CCB_PAY"//建行惠支付
    const val CMB_PAY = "CMB_PAY"//招行一网通支付
    const val CCB_RMB_PAY = "CCB_RMB_PAY"//建行数字货币支付
    const val ABC_PAY = "ABC_PAY"//农行支付
    const val CUQP_PAY = "CUQP_PAY"//(UnionPay SE)银联闪付支付
    const val WX_LKL = "WX_LKL"//拉卡拉微信支付
    const val BOB_PAY = "BOB_PAY"//北京银行支付
    const val DY_PAY = "DY_PAY"//抖音支付
    const val BOC_PAY = "BOC_PAY"//中国银行支付
    const val WE_CHAT_MINI_PROGRAM = "WE_CHAT_MINI_PROGRAM"//微信小程序支付
    const val  SPDB_PAY = "SPDB_PAY"//浦发银行支付
    const val  CMBC_PAY = "CMBC_PAY"//民生支付
    const val  PSBC_PAY = "PSBC_PAY"//邮储支付
    const val  UMSPP_PAY = "UMSPP_PAY"//云闪付支付
}
