/*
 * Request tagged by an ActionValue string, carrying optional user, map and user-map identifiers
 * that all start null.
 */
package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "user.map.detail")
class UserMapDetailRequest : BaseRequest2() {
    var userId: String? = null
    var mapId: String? = null
    var userMapId: String? = null
}
