package com.cytavel.userbundle.business.auth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 百川隐私授权流程请求参数类
 * @param secretId 记录编号
 * @param accessLevel 活动 ID
 */
@ActionValue("user.authorize.authorization")
class UserAllowAuthRequest(
    var secretId: String = "",
    var accessLevel: String = ""
) : BaseRequest2()
