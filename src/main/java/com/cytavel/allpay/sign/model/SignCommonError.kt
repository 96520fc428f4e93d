/*
 * Sign error codes reported to listeners; SignHelper sends OTHER_ERROR (-1000) for an incomplete
 * request.
 */
package com.cytavel.allpay.sign.model

internal enum class SignCommonError(val code: Int) {
  NOT_LOGIN(103),

  OTHER_ERROR(-1000),

  TIMEOUT_ERROR(-1001),

  USER_CANCEL(-1002),

  UNSUPPORTED_ERROR(-1003),

  NOT_INSTALL(-1004),
}
