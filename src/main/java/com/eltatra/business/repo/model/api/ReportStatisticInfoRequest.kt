/*
 * Request for the action rover.statisticInfo.changeCountNum, naming an object and a statistic
 * type.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("rover.statisticInfo.changeCountNum")
class ReportStatisticInfoRequest : BaseRequest2() {
    var objectId: String? = null
    var statisticType: Int? = null
    /**
     * Defaults to 0, unlike the nullable id and type.
     */
    var changeNum: Int = 0
}
