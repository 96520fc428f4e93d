/*
 * Sign types, each with its string identifier; five channel types end in _pfp, while the others,
 * such as pre_auth_freeze and settle_balance, do not.
 */
package com.cytavel.allpay.sign.model

enum class HBSignType(val type: String) {
  SIGN_CHANNEL_ALI("alipay_pfp"),
  SIGN_CHANNEL_WECHAT_SCORE("wxpayScore_pfp"),
  SIGN_CHANNEL_CMB("cmb_pfp"),
  SIGN_CHANNEL_CUQP("upay_pfp"),
  SIGN_ZHI_MA_PAY_AFTER_USE("ZHIMA_PAYAFTERUSE"),
  PRE_AUTH_FREEZE("pre_auth_freeze"),
  BALANCE("settle_balance"),
  WX_PAY_SCORE_CONFIRM_JL("wx_pay_score_confirm_jl"),
  SIGN_CHANNEL_DOUYIN("douyin_pfp"),
  ZHIMA_PL("zhima_pl"),
}
