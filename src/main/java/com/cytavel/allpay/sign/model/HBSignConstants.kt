/*
 * Broadcast action strings for sign results, plus the list of sign channel types.
 */
package com.cytavel.allpay.sign.model

object HBSignConstants {
  // 芝麻签约成功的广播Action
  const val ZHI_MA_APSO_SUCCESS_ACTION = "com.cytavel.pay.zhima.apso.success"

  // 芝麻签约取消的广播Action
  const val ZHI_MA_APSO_CANCEL_ACTION = "com.cytavel.pay.zhima.apso.cancel"

  const val BALANCE_SIGN_SUCCESS_ACTION = "com.cytavel.pay.balance.sign.success"

  /**
   * Holds the type strings of all six HBPFPSignChannel entries, in declaration order.
   */
  var PFP_SIGN_CHANNEL = listOf(
    HBPFPSignChannel.ALI.type,
    HBPFPSignChannel.WECHAT_SCORE.type,
    HBPFPSignChannel.CMB.type,
    HBPFPSignChannel.CUQP.type,
    HBPFPSignChannel.DOUYIN.type,
    HBPFPSignChannel.ZHIMA.type,
  )
}
