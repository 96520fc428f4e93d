package com.cytavel.userbundle.business.autonym.system.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 查询认证！
 *
 */
@ActionValue("user.auth.account.authInfo")
class AutonymAuthAction(val scope: String? = "sfc") : BaseRequest2()
