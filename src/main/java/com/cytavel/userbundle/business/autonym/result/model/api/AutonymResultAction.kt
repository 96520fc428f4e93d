package com.cytavel.userbundle.business.autonym.result.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 获取实名结果
 */
@ActionValue("user.certificate.status")
class AutonymResultAction : BaseRequest2()
