package com.cytavel.user.service.services.account.check.callback;

import com.cytavel.user.service.services.account.check.model.entity.PhoneMatchState;

/**
 * <p>Title: SimCheckCallback</p>
 * <p>Description: 本机号码与手机号比对结果回调</p>
 */
public interface SimCheckCallback {

    /**
     * @param state 比对结果
     */
    void onResult(PhoneMatchState state);
}
