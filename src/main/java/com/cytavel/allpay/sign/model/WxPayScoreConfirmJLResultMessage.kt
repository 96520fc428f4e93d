/*
 * Result messages for WxPayScoreConfirmJL signing, covering success, login, failure, timeout,
 * cancel and uninstall.
 */
package com.cytavel.allpay.sign.model

enum class WxPayScoreConfirmJLResultMessage(val message: String) {
  SIGN_SUCCESS("签约成功"),

  NOT_LOGIN("用户未登录"),

  SIGN_FAIL("签约失败，您可重试签约"),

  TIMEOUT_ERROR("签约超时，您可重试签约"),

  USER_CANCEL("取消下单"),

  UNINSTALL_ERROR("您的手机未安装微信,请安装后继续支付");
}
