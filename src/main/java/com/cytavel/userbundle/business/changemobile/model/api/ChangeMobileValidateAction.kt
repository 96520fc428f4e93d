/*
 * Carries only the mobile number, defaulting to null, for the validate-mobile action.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.validateMobile")
class ChangeMobileValidateAction(var mobile: String? = null) : BaseRequest2()
