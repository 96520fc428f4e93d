/*
 * Parameters for the "user.account.rebuild" action: a mobile number and verification code, each
 * defaulting to empty.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.rebuild")
class RebuildAccountAction(
    //手机号
    var mobile: String? = "",
    //验证码
    var verifyCode: String? = "",
) : BaseRequest2()
