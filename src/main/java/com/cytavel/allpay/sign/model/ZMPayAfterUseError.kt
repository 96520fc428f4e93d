/*
 * Error codes with messages; each code equals the matching SignCommonError code, such as
 * TIMEOUT_ERROR at -1001.
 */
package com.cytavel.allpay.sign.model

enum class ZMPayAfterUseError(val errorCode: Int, val errorMsg: String) {

  NOT_LOGIN(103, "用户未登录"),
  UNKNOWN_ERROR(-1000, "先享后付下单失败，建议手动支付"),
  TIMEOUT_ERROR(-1001, "查询超时，建议刷新页面"),
  USER_CANCEL(-1002, "取消下单")
}
