/*
 * Request for the action rover.point.qa.queryByGuid, carrying one nullable guid.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("rover.point.qa.queryByGuid")
class PointQaListRequest : BaseRequest2() {
    var guid: String? = null
}
