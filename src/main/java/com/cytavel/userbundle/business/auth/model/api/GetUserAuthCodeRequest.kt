/*
 * Request parameters for the user.authorize.fetchAccessToken action, which
 * UserAuthInfoManager.requestUserAuthInfo fills with secretId and accessLevel.
 */
package com.cytavel.userbundle.business.auth.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.authorize.fetchAccessToken")
class GetUserAuthCodeRequest(
    // 记录编号
    var secretId: String = "",
    // 活动 ID
    var accessLevel: String = ""
) : BaseRequest2()
