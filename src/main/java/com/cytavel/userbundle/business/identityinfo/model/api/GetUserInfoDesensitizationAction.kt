package com.cytavel.userbundle.business.identityinfo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 获取脱敏的用户信息API
 */
@ActionValue("user.account.getUserInfoDesensitization")
class GetUserInfoDesensitizationAction:BaseRequest2()
