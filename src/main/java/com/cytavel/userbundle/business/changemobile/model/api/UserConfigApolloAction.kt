/*
 * Names one config key, defaulting to empty; as a data class it compares by configKey.
 */
package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.config.apollo")
data class UserConfigApolloAction(var configKey: String = "") : BaseRequest2()
