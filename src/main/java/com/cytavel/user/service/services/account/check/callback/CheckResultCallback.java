package com.cytavel.user.service.services.account.check.callback;

import com.cytavel.user.service.services.account.check.model.FundsInfoRemote;

/**
 * <p>Title: CheckResultCallback</p>
 */
public interface CheckResultCallback {

    /**
     * 此结果需要进行判断，是否是租金账户
     *
     * @param bean 账户信息
     */
    void onFundsInfoLoaded(FundsInfoRemote bean);

    /**
     * 校验验证异常
     *
     * @param resultCode 结果码
     * @param resultMsg 结果消息
     */
    void onCheckError(int resultCode, String resultMsg);

}
