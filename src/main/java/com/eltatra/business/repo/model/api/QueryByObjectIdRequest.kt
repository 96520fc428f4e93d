/*
 * Request for the action rover.objectStyle.queryByObjectId, made up of a nullable objectId and
 * objectType pair, both null by default.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("rover.objectStyle.queryByObjectId")
class QueryByObjectIdRequest : BaseRequest2() {
    var objectId: String? = null
    var objectType: Int? = null

}
