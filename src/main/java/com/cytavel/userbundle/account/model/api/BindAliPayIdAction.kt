/*
 * Request model tagged with "user.account.thirdPowerRecord" that carries an optional code and
 * _uuid. Its thirdPowerCode is non-null and defaults to "1" when the caller omits it.
 */
package com.cytavel.userbundle.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.thirdPowerRecord")
class BindAliPayIdAction(
        val code:String? = null,
        val _uuid:String? = null,
        val thirdPowerCode:String = "1"
) : BaseRequest2()
