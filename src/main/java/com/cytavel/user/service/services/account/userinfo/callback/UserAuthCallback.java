package com.cytavel.user.service.services.account.userinfo.callback;

import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo;

/**
 * <p>Title: UserAuthCallback</p>
 * <p>Description: 用户实名认证等信息回调</p>
 */
public interface UserAuthCallback {

    /**
     * @param info 用户授权码信息
     */
    void onSuccess(UserAuthCodeInfo info);

    /**
     * @param code    错误码，1001 表示需要进入授权页面
     * @param message 错误信息
     */
    void onFail(int code, String message);

    /**
     * Same as {@link #onFail(int, String)}; the form the auth flows call.
     */
    default void onFailure(int code, String message) {
        onFail(code, message);
    }
}
