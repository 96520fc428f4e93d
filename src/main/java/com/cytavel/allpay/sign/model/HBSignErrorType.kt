/*
 * Deprecated pairs of sign error code and user-facing message; new code uses SignCommonError.
 */
package com.cytavel.allpay.sign.model

@Deprecated("以前免密签约枚举，现在迁移SignCommonError")
enum class HBSignErrorType(val errorCode: Int, val errorMsg: String) {
  NOT_LOGIN(103, "请先登录"),
  NOT_SUPPORT(-1001, "暂不支持该渠道"),
  USER_CANCEL(-1002, "已取消"),
  PARMA_ERROR(-1004, "入参错误"),
  UNKNOWN_ERROR(-1005, "签约失败"),
  NOT_INSTALL(-1006, "您尚未安装该APP")
}
