package com.cytavel.user.service.services.account.userinfo.callback;

/**
 * <p>Title: FzOpenCallback</p>
 * <p>Description: 打开飞猪链接的结果回调</p>
 */
public interface FzOpenCallback {

    /**
     * 链接已打开
     */
    void onSuccess();

    /**
     * @param code    错误码
     * @param message 错误信息
     */
    void onFailure(int code, String message);
}
