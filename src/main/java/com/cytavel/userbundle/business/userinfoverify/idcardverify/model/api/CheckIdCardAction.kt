/*
 * Request body for the "user.validate.idCard" action. It carries an optional personalId, which
 * defaults to null.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.validate.idCard")
class CheckIdCardAction(
    val personalId:String? = null
) : BaseRequest2()
