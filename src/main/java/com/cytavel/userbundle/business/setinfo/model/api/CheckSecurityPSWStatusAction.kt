/*
 * Empty request body whose ActionValue annotation names the user security check operation.
 */
package com.cytavel.userbundle.business.setinfo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.security.check")
class CheckSecurityPSWStatusAction : BaseRequest2()
