/*
 * Error codes and user-facing messages for a canceled payment and a network failure.
 */
package com.cytavel.user.service.services.pay.constants;

public interface PayConstants {
    int ERROR_CODE_PAY_CANCELED = -1001;
    String MESSAGE_PAY_CANCELED = "已取消支付";
    int ERROR_CODE_NETWORK = -1002;
    String MESSAGE_NETWORK_ERROR = "网络异常，请稍后再试";
}
