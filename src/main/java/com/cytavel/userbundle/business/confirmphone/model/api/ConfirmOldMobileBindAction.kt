/*
 * Request body whose ActionValue annotation names the server action; mobile, needReBdingMobile and
 * code all default to null.
 */
package com.cytavel.userbundle.business.confirmphone.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "user.nobingding.noNeedReBding")
class ConfirmOldMobileBindAction(

        var mobile: String? = null,

        val needReBdingMobile: String? = null,

        val code: String? = null

) : BaseRequest2()
