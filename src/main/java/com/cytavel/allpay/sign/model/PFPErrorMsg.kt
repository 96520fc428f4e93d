/*
 * User-facing sign failure messages; SignHelper uses OTHER when the sign request is incomplete.
 */
package com.cytavel.allpay.sign.model

enum class PFPErrorMsg(val message: String) {
  OTHER("签约失败"),

  USER_CANCEL("已取消"),

  NOT_LOGIN("请先登录"),

  NOT_SUPPORT("暂不支持该渠道"),

  TIMEOUT_ERROR("签约超时，您可重试签约");
}
