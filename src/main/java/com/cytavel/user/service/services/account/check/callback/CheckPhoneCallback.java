package com.cytavel.user.service.services.account.check.callback;

/**
 * <p>Title: CheckPhoneCallback</p>
 * <p>Description: 手机号验证回调</p>
 */
public interface CheckPhoneCallback {

    /**
     * 手机号验证通过
     */
    void onCheckSuccess();

    /**
     * 用户退出验证
     */
    void onExit();
}
