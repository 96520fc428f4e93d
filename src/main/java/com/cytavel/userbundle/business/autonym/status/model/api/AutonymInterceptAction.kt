package com.cytavel.userbundle.business.autonym.status.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 *实名证件拦截请求
 */
@ActionValue("user.certificate.identificationCertificateType")
class AutonymInterceptAction(
    var certificateNumber: String? = null
) : BaseRequest2()
