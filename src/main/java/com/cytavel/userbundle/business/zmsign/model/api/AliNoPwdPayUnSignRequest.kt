package com.cytavel.userbundle.business.zmsign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 支付宝解约请求
 */
@ActionValue("user.account.aliPayAgreementUnSign")
class AliNoPwdPayUnSignRequest : BaseRequest2() {

    /**
     * 场景类型
     */
    var sceneType: String? = ""
}
