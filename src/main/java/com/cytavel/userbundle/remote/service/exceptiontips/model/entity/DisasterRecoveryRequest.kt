/*
 * Request body for DisasterRecoveryApi.queryInfo, tagged with an ActionValue action string and
 * carrying cityCode, adCode and disasterRecoveryScene, each defaulting to empty.
 */
package com.cytavel.userbundle.remote.service.exceptiontips.model.entity

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.disasterWarning.info")
class DisasterRecoveryRequest(
        var cityCode: String = "",
        var adCode: String = "",
        var disasterRecoveryScene: String = "") : BaseRequest2()
