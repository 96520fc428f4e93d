package com.cytavel.userbundle.pay.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Request body for the deposit configuration; businessType starts as null, not an empty string.
 */
@ActionValue("user.deposit.configInfo")
class PayConfigAction(

        var businessType: String? = null

) : BaseRequest2()
