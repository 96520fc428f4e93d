/*
 * Request body for the identity check before a withdrawal; idCard is nullable but starts as an
 * empty string.
 */
package com.cytavel.userbundle.business.withdrawal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("com.alphapay.user.id.verify")
data class VerifyUserInfoRequest(

        /**
         * 身份证号
         */
        var idCard: String? = ""

) : BaseRequest2()
