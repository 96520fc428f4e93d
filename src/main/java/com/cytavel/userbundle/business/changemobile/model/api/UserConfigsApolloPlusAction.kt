/*
 * Carries a nullable array of config keys for the multi-key config action.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.configs.apollo")
class UserConfigsApolloPlusAction(var keys: Array<String>? = null) : BaseRequest2()
