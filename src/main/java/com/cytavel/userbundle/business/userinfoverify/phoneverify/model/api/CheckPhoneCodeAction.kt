package com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 验证当前的手机号和验证码是否一致
 */
@ActionValue("user.validate.mobileCode")
class CheckPhoneCodeAction (var mobile:String? = null,val code: String? = null) : BaseRequest2() {
}
