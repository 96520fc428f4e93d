package com.cytavel.userbundle.business.setting.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * desc   : 注销
 */
@ActionValue("user.account.exit")
class UserLogoutAction: BaseRequest2()
