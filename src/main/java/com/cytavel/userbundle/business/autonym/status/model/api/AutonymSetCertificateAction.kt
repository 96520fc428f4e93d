/*
 * Request carrying the chosen certificate type code; the presenter always fills it from a non-null
 * Int parameter.
 */
package com.cytavel.userbundle.business.autonym.status.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.setCertificateType")
class AutonymSetCertificateAction(var certificateType: Int? = null) : BaseRequest2()
