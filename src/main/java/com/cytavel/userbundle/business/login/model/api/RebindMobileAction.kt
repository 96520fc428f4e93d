/*
 * Parameters for the "user.retrieve.rebindMobile" action named by @ActionValue; all properties are
 * vars, settable after construction.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.retrieve.rebindMobile")
class RebindMobileAction(
    /**
     * 人脸orderid
     */
    var faceOrderId: String? = "",
    // 新手机号
    var mobile: String? = "",
    // 老手机号
    var oldMobile: String? = "",
    // 新手机号短信验证码
    var code: String? = "",

    var encryptUid: String? = null,

    var changeType: Int = 0,

    //验证后获取到的Token
    var verificationAuthToken: String = "",

    ) : BaseRequest2() {
    /**
     * Outside the constructor, so it starts null until a caller sets it.
     */
    var clientId: String? = null
}
