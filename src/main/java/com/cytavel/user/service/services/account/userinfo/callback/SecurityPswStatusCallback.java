package com.cytavel.user.service.services.account.userinfo.callback;

/**
 * <p>Title: SecurityPswStatusCallback</p>
 * <p>Description: 安全密码设置状态回调</p>
 */
public interface SecurityPswStatusCallback {

    /**
     * @param hasSecurityPsw 是否已设置安全密码
     */
    void onSuccess(boolean hasSecurityPsw);

    /**
     * @param code    错误码
     * @param message 错误信息
     */
    void onFailure(int code, String message);
}
