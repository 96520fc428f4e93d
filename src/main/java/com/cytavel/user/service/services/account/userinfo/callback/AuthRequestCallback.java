package com.cytavel.user.service.services.account.userinfo.callback;

/**
 * <p>Title: AuthRequestCallback</p>
 * <p>Description: 实名、芝麻信用、学生身份认证、交押金的认证请求回调</p>
 */
public interface AuthRequestCallback {

    /**
     * 认证完成
     */
    void onSuccess();

    /**
     * @param code    错误码
     * @param message 错误信息
     */
    void onFailure(int code, String message);
}
