package com.cytavel.userbundle.business.zmsign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 支付宝签约协议请求
 */
@ActionValue("user.account.aliPayAgreementSign")
class AliNoPwdPaySignRequest : BaseRequest2() {

    /**
     * 场景类型
     */
    var sceneType: String? = ""

    /**
     * 支付宝签约后跳转Url
     */
    var aliPayReturnUrl: String? = ""
}
