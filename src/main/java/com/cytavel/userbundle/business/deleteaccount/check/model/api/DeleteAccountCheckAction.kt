package com.cytavel.userbundle.business.deleteaccount.check.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 注销账号校验请求
 */

@ActionValue("user.account.deleteCheck")
class DeleteAccountCheckAction(
    var mobile: String? = null,
    val code: String? = null
) : BaseRequest2()
