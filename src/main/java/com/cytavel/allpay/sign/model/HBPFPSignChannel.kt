/*
 * Sign channels, each holding the string type that identifies it.
 */
package com.cytavel.allpay.sign.model

enum class HBPFPSignChannel(val type: String) {
  ALI("alipay"),
  WECHAT_SCORE("wxpayScore"),
  CMB("cmb"),
  CUQP("unionpay"),
  DOUYIN("douyin"),
  ZHIMA("zhima");
}
