package com.cytavel.aliauth.model;

import com.cytavel.aliauth.model.entity.AliAuthResultModel;

/**
 * 支付宝授权结果监听
 */
public interface IAuthGrantListener {

    void grantSuccess(AliAuthResultModel aliAuthResultModel);

    void grantFail(AliAuthResultModel aliAuthResultModel);
}
